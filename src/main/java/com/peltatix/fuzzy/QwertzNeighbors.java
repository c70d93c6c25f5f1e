/*
 * Fills the inherited adjacentKeys, nearKeys and accentKeys maps for a QWERTZ layout, with 'z' in
 * row 1 between 't' and 'u' and 'y' at the start of row 3. Same-row neighbours go in adjacentKeys,
 * and diagonal neighbours from the rows above and below go in nearKeys. accentKeys maps base
 * letters to accented variants, which are mapped back to their base letter inside adjacentKeys.
 * Two punctuation characters also get adjacentKeys entries. All entries are put by populate.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

/**
 * Extends NeighborTable only, declares no fields, and keeps all its data in the inherited maps.
 */
public class QwertzNeighbors extends NeighborTable {
	
	/**
	 * Lists come from Arrays.asList and are fixed-size: elements can be replaced, but adding or
	 * removing throws UnsupportedOperationException.
	 */
	@Override
	public void populate() {
		
		// Adjacent keys
		
		// Row 1 of alphabetic keys.
		adjacentKeys.put('q', Arrays.asList('w', 'a'));
		adjacentKeys.put('w', Arrays.asList('q', 'e'));
		adjacentKeys.put('e', Arrays.asList('w', 'r'));
		adjacentKeys.put('r', Arrays.asList('e', 't'));
		// Here the layout differs: 't' reaches 'z' on its right, and 'z' sits between 't' and 'u'.
		adjacentKeys.put('t', Arrays.asList('r', 'z'));
		adjacentKeys.put('z', Arrays.asList('t', 'u'));
		adjacentKeys.put('u', Arrays.asList('z', 'i'));
		adjacentKeys.put('i', Arrays.asList('u', 'o'));
		adjacentKeys.put('o', Arrays.asList('i', 'p'));
		// 'p' takes 'l' from row 2 as its second neighbour, just as 'q' takes 'a'.
		adjacentKeys.put('p', Arrays.asList('o', 'l'));
		
		// Row 2 of alphabetic keys.
		adjacentKeys.put('a', Arrays.asList('s'));
		// 'a' and 'l' at the ends of this row each have a single same-row neighbour, and 'a' does
		// not list 'q' back.
		adjacentKeys.put('s', Arrays.asList('a', 'd'));
		adjacentKeys.put('d', Arrays.asList('s', 'f'));
		adjacentKeys.put('f', Arrays.asList('d', 'g'));
		adjacentKeys.put('g', Arrays.asList('f', 'h'));
		adjacentKeys.put('h', Arrays.asList('g', 'j'));
		adjacentKeys.put('j', Arrays.asList('h', 'k'));
		adjacentKeys.put('k', Arrays.asList('j', 'l'));
		adjacentKeys.put('l', Arrays.asList('k'));
		
		// Row 3 of alphabetic keys.
		adjacentKeys.put('y', Arrays.asList('x'));
		// 'y' opens row 3, so 'x' lists 'y' on its left and 'c' on its right.
		adjacentKeys.put('x', Arrays.asList('y', 'c'));
		adjacentKeys.put('c', Arrays.asList('x', 'v'));
		adjacentKeys.put('v', Arrays.asList('c', 'b'));
		adjacentKeys.put('b', Arrays.asList('v', 'n'));
		adjacentKeys.put('n', Arrays.asList('b', 'm'));
		adjacentKeys.put('m', Arrays.asList('n'));
		
		// Near keys
		nearKeys.put('w', Arrays.asList('a', 's'));
		nearKeys.put('e', Arrays.asList('s', 'd'));
		nearKeys.put('r', Arrays.asList('d', 'f'));
		nearKeys.put('t', Arrays.asList('f', 'g'));
		nearKeys.put('z', Arrays.asList('g', 'h'));
		nearKeys.put('u', Arrays.asList('h', 'j'));
		nearKeys.put('i', Arrays.asList('j', 'k'));
		nearKeys.put('o', Arrays.asList('k', 'l'));
		nearKeys.put('a', Arrays.asList('q', 'w'));
		// 's' lists 'y' as the row-3 key below it, and 'g' and 'h' list 'z' above them.
		nearKeys.put('s', Arrays.asList('w', 'e', 'y'));
		nearKeys.put('d', Arrays.asList('e', 'r', 'x'));
		nearKeys.put('f', Arrays.asList('r', 't', 'c'));
		nearKeys.put('g', Arrays.asList('t', 'z', 'v'));
		nearKeys.put('h', Arrays.asList('z', 'u', 'b'));
		nearKeys.put('j', Arrays.asList('u', 'i', 'n'));
		nearKeys.put('k', Arrays.asList('i', 'o', 'm'));
		nearKeys.put('l', Arrays.asList('o', 'p'));
		// Each row-3 key points to one row-2 key, the one whose list ends with it, e.g. 'y' back
		// to 's'.
		nearKeys.put('y', Arrays.asList('s'));
		nearKeys.put('x', Arrays.asList('d'));
		nearKeys.put('c', Arrays.asList('f'));
		nearKeys.put('v', Arrays.asList('g'));
		nearKeys.put('b', Arrays.asList('h'));
		nearKeys.put('n', Arrays.asList('j'));
		nearKeys.put('m', Arrays.asList('k'));
		
		// Punctuation adjacent keys
		adjacentKeys.put('\'', Arrays.asList('*'));
		adjacentKeys.put('-', Arrays.asList('*'));
		
		// Accents
		accentKeys.put('e', Arrays.asList('é', 'è', 'ê', 'ë', 'ě', 'ę'));
		accentKeys.put('r', Arrays.asList('ř'));
		accentKeys.put('t', Arrays.asList('ť', 'þ'));
		accentKeys.put('y', Arrays.asList('ý', 'ÿ'));
		accentKeys.put('u', Arrays.asList('ü', 'ú', 'û', 'ů', 'ù'));
		accentKeys.put('i', Arrays.asList('î', 'ì', 'ï', 'í'));
		accentKeys.put('o', Arrays.asList('ô', 'ö', 'õ', 'ò', 'ó', 'ø'));
		accentKeys.put('a', Arrays.asList('á', 'à', 'ã', 'ä', 'â', 'å', 'ą', 'æ'));
		accentKeys.put('s', Arrays.asList('ß', 'š', 'ś'));
		accentKeys.put('d', Arrays.asList('ď', 'ð'));
		accentKeys.put('l', Arrays.asList('ł'));
		accentKeys.put('z', Arrays.asList('ź', 'ž', 'ż'));
		accentKeys.put('c', Arrays.asList('ç', 'č', 'ć'));
		accentKeys.put('n', Arrays.asList('ñ', 'ň', 'ń'));
		
		
		// Reverse of accentKeys: accented character to its base key
		
		// Accents
		adjacentKeys.put('à', Arrays.asList('a'));
		adjacentKeys.put('á', Arrays.asList('a'));
		adjacentKeys.put('â', Arrays.asList('a'));
		adjacentKeys.put('ã', Arrays.asList('a'));
		adjacentKeys.put('ä', Arrays.asList('a'));
		adjacentKeys.put('å', Arrays.asList('a'));
		adjacentKeys.put('ą', Arrays.asList('a'));
		adjacentKeys.put('æ', Arrays.asList('a'));  
		adjacentKeys.put('è', Arrays.asList('e'));
		adjacentKeys.put('é', Arrays.asList('e'));
		adjacentKeys.put('ê', Arrays.asList('e'));
		adjacentKeys.put('ë', Arrays.asList('e'));
		adjacentKeys.put('ę', Arrays.asList('e'));
		adjacentKeys.put('ě', Arrays.asList('e'));
		adjacentKeys.put('ì', Arrays.asList('i'));
		adjacentKeys.put('í', Arrays.asList('i'));
		adjacentKeys.put('î', Arrays.asList('i'));
		adjacentKeys.put('ï', Arrays.asList('i'));
		adjacentKeys.put('í', Arrays.asList('i'));
		adjacentKeys.put('ò', Arrays.asList('o'));
		adjacentKeys.put('ó', Arrays.asList('o'));
		adjacentKeys.put('ô', Arrays.asList('o'));
		adjacentKeys.put('õ', Arrays.asList('o'));
		adjacentKeys.put('ö', Arrays.asList('o'));
		adjacentKeys.put('ø', Arrays.asList('o'));
		adjacentKeys.put('ù', Arrays.asList('u'));
		adjacentKeys.put('ú', Arrays.asList('u'));
		adjacentKeys.put('û', Arrays.asList('u'));
		adjacentKeys.put('ü', Arrays.asList('u'));
		adjacentKeys.put('ů', Arrays.asList('u'));
		adjacentKeys.put('ý', Arrays.asList('y'));
		adjacentKeys.put('ÿ', Arrays.asList('y'));
		adjacentKeys.put('ď', Arrays.asList('d'));
		adjacentKeys.put('ð', Arrays.asList('d'));
		adjacentKeys.put('ł', Arrays.asList('l'));
		adjacentKeys.put('ñ', Arrays.asList('n'));
		adjacentKeys.put('ń', Arrays.asList('n'));
		adjacentKeys.put('ň', Arrays.asList('n'));
		adjacentKeys.put('ř', Arrays.asList('r'));
		adjacentKeys.put('ť', Arrays.asList('t'));
		adjacentKeys.put('þ', Arrays.asList('t'));
		
		// With these consonants, every variant listed in accentKeys has a reverse entry, so each
		// can be traced back to its base letter.
		adjacentKeys.put('ß', Arrays.asList('s'));
		adjacentKeys.put('ś', Arrays.asList('s'));
		adjacentKeys.put('š', Arrays.asList('s'));
		adjacentKeys.put('ź', Arrays.asList('z'));
		adjacentKeys.put('ż', Arrays.asList('z'));
		adjacentKeys.put('ž', Arrays.asList('z'));
		adjacentKeys.put('ç', Arrays.asList('c'));
		adjacentKeys.put('ć', Arrays.asList('c'));
		adjacentKeys.put('č', Arrays.asList('c'));

	}

}
