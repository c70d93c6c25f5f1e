/*
 * Fills three character-to-list maps inherited from NeighborTable with the letter relations of a
 * QWERTY layout. adjacentKeys holds each letter's neighbours on the same row. nearKeys holds the
 * keys touching it diagonally in the rows above and below. accentKeys maps a base letter to its
 * accented forms. Each accented form is then mapped back to its base letter inside adjacentKeys
 * itself, so one lookup in that map covers both row neighbours and de-accenting. All of these
 * entries are put by populate.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

/**
 * Declares no fields of its own and keeps all its data in the inherited maps.
 */
public class QwertyNeighbors extends NeighborTable implements NeighborSource {
	
	/**
	 * Every list is built with Arrays.asList and is therefore fixed-size, so code reading these
	 * tables can replace elements, but adding or removing throws UnsupportedOperationException.
	 */
	@Override
	public void populate() {
		
		// Adjacent keys
		
		// Row 1 of alphabetic keys.
		adjacentKeys.put('q', Arrays.asList('w', 'a'));
		// Inner row-1 keys list their left neighbour, then their right one, e.g. 'w' yields q then
		// e. 'q' above has no left key and takes 'a' from the next row instead.
		adjacentKeys.put('w', Arrays.asList('q', 'e'));
		adjacentKeys.put('e', Arrays.asList('w', 'r'));
		adjacentKeys.put('r', Arrays.asList('e', 't'));
		adjacentKeys.put('t', Arrays.asList('r', 'y'));
		adjacentKeys.put('y', Arrays.asList('t', 'u'));
		adjacentKeys.put('u', Arrays.asList('y', 'i'));
		adjacentKeys.put('i', Arrays.asList('u', 'o'));
		adjacentKeys.put('o', Arrays.asList('i', 'p'));
		// 'p' likewise takes 'l' from the row below as its second entry, so both ends of this row
		// reach down one row.
		adjacentKeys.put('p', Arrays.asList('o', 'l'));
		
		// Row 2 of alphabetic keys.
		adjacentKeys.put('a', Arrays.asList('s'));
		// Relations are one-way per entry: 'q' lists 'a', but 'a' above lists only 's', so looking
		// up 'a' here never yields 'q'. That pair appears in nearKeys instead.
		adjacentKeys.put('s', Arrays.asList('a', 'd'));
		adjacentKeys.put('d', Arrays.asList('s', 'f'));
		adjacentKeys.put('f', Arrays.asList('d', 'g'));
		adjacentKeys.put('g', Arrays.asList('f', 'h'));
		adjacentKeys.put('h', Arrays.asList('g', 'j'));
		adjacentKeys.put('j', Arrays.asList('h', 'k'));
		adjacentKeys.put('k', Arrays.asList('j', 'l'));
		adjacentKeys.put('l', Arrays.asList('k'));
		
		// Row 3 of alphabetic keys.
		adjacentKeys.put('z', Arrays.asList('x'));
		// Row 3 follows the same left-then-right pattern, with 'z' and 'm' as ends that have one
		// neighbour each.
		adjacentKeys.put('x', Arrays.asList('z', 'c'));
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
		nearKeys.put('y', Arrays.asList('g', 'h'));
		nearKeys.put('u', Arrays.asList('h', 'j'));
		nearKeys.put('i', Arrays.asList('j', 'k'));
		nearKeys.put('o', Arrays.asList('k', 'l'));
		// Row-2 entries combine both directions: up to two keys above and at most one below. For
		// example, 'f' gives r and t above and c below, while 'a' and 'l' list nothing below.
		nearKeys.put('a', Arrays.asList('q', 'w'));
		nearKeys.put('s', Arrays.asList('w', 'e', 'z'));
		nearKeys.put('d', Arrays.asList('e', 'r', 'x'));
		nearKeys.put('f', Arrays.asList('r', 't', 'c'));
		nearKeys.put('g', Arrays.asList('t', 'y', 'v'));
		nearKeys.put('h', Arrays.asList('y', 'u', 'b'));
		nearKeys.put('j', Arrays.asList('u', 'i', 'n'));
		nearKeys.put('k', Arrays.asList('i', 'o', 'm'));
		nearKeys.put('l', Arrays.asList('o', 'p'));
		// Each row-3 key lists the single row-2 key that names it last, e.g. 's' ends with 'z', so
		// 'z' points back to 's'.
		nearKeys.put('z', Arrays.asList('s'));
		nearKeys.put('x', Arrays.asList('d'));
		nearKeys.put('c', Arrays.asList('f'));
		nearKeys.put('v', Arrays.asList('g'));
		nearKeys.put('b', Arrays.asList('h'));
		nearKeys.put('n', Arrays.asList('j'));
		nearKeys.put('m', Arrays.asList('k'));
		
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
