/*
 * Fills the three shared neighbour lists for a Latin keyboard: each letter's row-mates, the
 * letters on the rows above and below, and its accented forms, plus a link from each accented
 * letter back to its base. The NeighborTable constructor calls populate and then buildTables,
 * which turns the lists for each adjacentKeys key into a weight map. Every entry here therefore
 * becomes weight 3, 2 or 4 in that key's table, in both lower and upper case.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

/**
 * The maps being filled are static fields of NeighborTable, so each new instance puts these same
 * entries again into maps shared by all instances, and a later put for a key replaces its earlier
 * list.
 */
public class LatinNeighbors extends NeighborTable implements NeighborSource {
    /**
     * A character gets a table only if it is a key of adjacentKeys; for any other character,
     * candidatesFor returns an empty map.
     */
    @Override
    public void populate(){
        // horizontally adjacent keys (AZERTY layout)
        adjacentKeys.put(new Character('a'), Arrays.asList(new Character[]{'z', 'â'}));
        // Each row letter lists its left and right neighbour; the row ends a and p have one letter
        // neighbour each, and a's second entry is the accented 'â'.
        adjacentKeys.put(new Character('z'), Arrays.asList(new Character[]{'a', 'e'}));
        adjacentKeys.put(new Character('e'), Arrays.asList(new Character[]{'z', 'r'}));
        adjacentKeys.put(new Character('r'), Arrays.asList(new Character[]{'e', 't'}));
        adjacentKeys.put(new Character('t'), Arrays.asList(new Character[]{'r', 'y'}));
        adjacentKeys.put(new Character('y'), Arrays.asList(new Character[]{'t', 'u'}));
        adjacentKeys.put(new Character('u'), Arrays.asList(new Character[]{'y', 'i'}));
        adjacentKeys.put(new Character('i'), Arrays.asList(new Character[]{'u', 'o'}));
        adjacentKeys.put(new Character('o'), Arrays.asList(new Character[]{'i', 'p'}));
        // p has a single row-mate, so its table ends with o/O at 3, m/M at 2 and p/P at 5, and it
        // has no weight-4 entries because accentKeys has no p.
        adjacentKeys.put(new Character('p'), Arrays.asList(new Character[]{'o'}));

        // q's only row-mate is s, so with its near letter a its table holds s/S at 3, a/A at 2 and
        // q/Q at 5.
        adjacentKeys.put(new Character('q'), Arrays.asList(new Character[]{'s'}));
        adjacentKeys.put(new Character('s'), Arrays .asList(new Character[]{'q', 'd'}));
        adjacentKeys.put(new Character('d'), Arrays.asList(new Character[]{'s', 'f'}));
        adjacentKeys.put(new Character('f'), Arrays.asList(new Character[]{'d', 'g'}));
        adjacentKeys.put(new Character('g'), Arrays.asList(new Character[]{'f', 'h'}));
        adjacentKeys.put(new Character('h'), Arrays.asList(new Character[]{'g', 'j'}));
        adjacentKeys.put(new Character('j'), Arrays.asList(new Character[]{'h', 'k'}));
        adjacentKeys.put(new Character('k'), Arrays.asList(new Character[]{'j', 'l'}));
        adjacentKeys.put(new Character('l'), Arrays.asList(new Character[]{'k', 'm'}));
        adjacentKeys.put(new Character('m'), Arrays.asList(new Character[]{'l'}));
        // w and x start a new chain, so q and w are not linked as row-mates.
        adjacentKeys.put(new Character('w'), Arrays.asList(new Character[]{'x'}));
        adjacentKeys.put(new Character('x'), Arrays.asList(new Character[]{'w', 'c'}));
        adjacentKeys.put(new Character('c'), Arrays.asList(new Character[]{'x', 'v'}));
        adjacentKeys.put(new Character('v'), Arrays.asList(new Character[]{'c', 'b'}));
        adjacentKeys.put(new Character('b'), Arrays.asList(new Character[]{'v', 'n'}));
        // n lists 'ñ' as a row-mate, but accentKeys also lists it for n; accent weights are
        // written later, so 'ñ' ends at 4 in n's table, not 3.
        adjacentKeys.put(new Character('n'), Arrays.asList(new Character[]{'b', 'ñ'}));

        // keys on the neighbouring rows
        nearKeys.put(new Character('a'), Arrays.asList(new Character[]{'q'}));
        // These are written after the row-mates with weight 2; none of these lists shares a letter
        // with the same key's row list, so they lower no row weight.
        nearKeys.put(new Character('z'), Arrays.asList(new Character[]{'s'}));
        nearKeys.put(new Character('e'), Arrays.asList(new Character[]{'d'}));
        nearKeys.put(new Character('r'), Arrays.asList(new Character[]{'f'}));
        nearKeys.put(new Character('t'), Arrays.asList(new Character[]{'g'}));
        nearKeys.put(new Character('y'), Arrays.asList(new Character[]{'h'}));
        nearKeys.put(new Character('u'), Arrays.asList(new Character[]{'j'}));
        nearKeys.put(new Character('i'), Arrays.asList(new Character[]{'k'}));
        nearKeys.put(new Character('o'), Arrays.asList(new Character[]{'l'}));
        nearKeys.put(new Character('p'), Arrays.asList(new Character[]{'m'}));

        nearKeys.put(new Character('q'), Arrays.asList(new Character[]{'a'}));
        // s reaches up to z and down to w; in s's table both sit at 2, beside q and d at 3.
        nearKeys.put(new Character('s'), Arrays.asList(new Character[]{'z', 'w'}));
        // Full trace for d: s and f at 3, e, w and x at 2, 'ď' and 'ð' at 4 from accentKeys, and d
        // at 5, each alongside its upper-case form at the same weight.
        nearKeys.put(new Character('d'), Arrays.asList(new Character[]{'e', 'w', 'x'}));
        nearKeys.put(new Character('f'), Arrays.asList(new Character[]{'r', 'x', 'c'}));
        nearKeys.put(new Character('g'), Arrays.asList(new Character[]{'t', 'c', 'v'}));
        nearKeys.put(new Character('h'), Arrays.asList(new Character[]{'y', 'v', 'b'}));
        nearKeys.put(new Character('j'), Arrays.asList(new Character[]{'u', 'b', 'n'}));
        // The apostrophe is near k and l but has no adjacentKeys entry, so it gets weight 2 in
        // those two tables and no table of its own; its upper case is itself, so the same slot is
        // written twice.
        nearKeys.put(new Character('k'), Arrays.asList(new Character[]{'i', 'n', '\''}));
        nearKeys.put(new Character('l'), Arrays.asList(new Character[]{'o', '\''}));
        nearKeys.put(new Character('m'), Arrays.asList(new Character[]{'p'}));
        
        // Bottom-row letters point only upward, to the two second-row letters above them.
        nearKeys.put(new Character('w'), Arrays.asList(new Character[]{'s', 'd'}));
        nearKeys.put(new Character('x'), Arrays.asList(new Character[]{'d', 'f'}));
        nearKeys.put(new Character('c'), Arrays.asList(new Character[]{'f', 'g'}));
        nearKeys.put(new Character('v'), Arrays.asList(new Character[]{'g', 'h'}));
        nearKeys.put(new Character('b'), Arrays.asList(new Character[]{'h', 'j'}));
        nearKeys.put(new Character('n'), Arrays.asList(new Character[]{'j', 'k'}));

        // accented variants of each base letter
        accentKeys.put(new Character('e'), Arrays.asList(new Character[]{'é', 'è', 'ê', 'ë', 'ě', 'ę'}));
        // Accent lists are written after the row and near lists with weight 4, so a letter already
        // listed as a row-mate is raised: 'â' in a's table ends at 4.
        accentKeys.put(new Character('r'), Arrays.asList(new Character[]{'ř'}));
        accentKeys.put(new Character('t'), Arrays.asList(new Character[]{'ť', 'þ'}));
        accentKeys.put(new Character('y'), Arrays.asList(new Character[]{'ý', 'ÿ'}));
        // u gets five accented forms, each written at 4 in lower and upper case, which adds ten
        // slots to its table.
        accentKeys.put(new Character('u'), Arrays.asList(new Character[]{'ü', 'ú', 'û', 'ů', 'ù'}));
        accentKeys.put(new Character('i'), Arrays.asList(new Character[]{'î', 'ì', 'ï', 'í'}));
        accentKeys.put(new Character('o'), Arrays.asList(new Character[]{'ô', 'ö', 'õ', 'ò', 'ó', 'ø'}));
        // a's table ends with z/Z at 3, q/Q at 2, these eight forms and their upper cases at 4,
        // and a/A at 5; for 'æ' the upper case is 'Æ'.
        accentKeys.put(new Character('a'), Arrays.asList(new Character[]{'á', 'à', 'ã', 'ä', 'â', 'å', 'ą', 'æ'}));
        accentKeys.put(new Character('s'), Arrays.asList(new Character[]{'ß', 'š', 'ś'}));
        accentKeys.put(new Character('d'), Arrays.asList(new Character[]{'ď', 'ð'}));
        accentKeys.put(new Character('l'), Arrays.asList(new Character[]{'ł'}));
        accentKeys.put(new Character('z'), Arrays.asList(new Character[]{'ź', 'ž', 'ż'}));
        accentKeys.put(new Character('c'), Arrays.asList(new Character[]{'ç', 'č', 'ć'}));
        // These are the last accent entries; a base letter with no line here, such as b or m, gets
        // no weight-4 entries.
        accentKeys.put(new Character('n'), Arrays.asList(new Character[]{'ñ', 'ň', 'ń'}));

        // accented letters map back to their base letter
        adjacentKeys.put(new Character('à'), Arrays.asList(new Character[]{'a'}));
        // Each accented letter gets its own table, with its base letter at 3 and itself at 5, both
        // in both cases, and no near or accent entries, since neither map has accented keys. The
        // two directions therefore differ: 'é' gives e weight 3, while e gives 'é' weight 4.
        adjacentKeys.put(new Character('á'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('â'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('ã'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('ä'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('å'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('ą'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('æ'), Arrays.asList(new Character[]{'a'}));
        adjacentKeys.put(new Character('è'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('é'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('ê'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('ë'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('ę'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('ě'), Arrays.asList(new Character[]{'e'}));
        adjacentKeys.put(new Character('ì'), Arrays.asList(new Character[]{'i'}));
        adjacentKeys.put(new Character('í'), Arrays.asList(new Character[]{'i'}));
        adjacentKeys.put(new Character('î'), Arrays.asList(new Character[]{'i'}));
        adjacentKeys.put(new Character('ï'), Arrays.asList(new Character[]{'i'}));
        adjacentKeys.put(new Character('í'), Arrays.asList(new Character[]{'i'}));
        adjacentKeys.put(new Character('ò'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('ó'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('ô'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('õ'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('ö'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('ø'), Arrays.asList(new Character[]{'o'}));
        adjacentKeys.put(new Character('ù'), Arrays.asList(new Character[]{'u'}));
        adjacentKeys.put(new Character('ú'), Arrays.asList(new Character[]{'u'}));
        adjacentKeys.put(new Character('û'), Arrays.asList(new Character[]{'u'}));
        adjacentKeys.put(new Character('ü'), Arrays.asList(new Character[]{'u'}));
        adjacentKeys.put(new Character('ů'), Arrays.asList(new Character[]{'u'}));
        // 'ý' and 'ÿ' both map back to y, while y's own table gives them 4 from its accent list.
        adjacentKeys.put(new Character('ý'), Arrays.asList(new Character[]{'y'}));
        adjacentKeys.put(new Character('ÿ'), Arrays.asList(new Character[]{'y'}));
        adjacentKeys.put(new Character('ď'), Arrays.asList(new Character[]{'d'}));
        adjacentKeys.put(new Character('ð'), Arrays.asList(new Character[]{'d'}));
        adjacentKeys.put(new Character('ł'), Arrays.asList(new Character[]{'l'}));
        adjacentKeys.put(new Character('ñ'), Arrays.asList(new Character[]{'n'}));
        adjacentKeys.put(new Character('ń'), Arrays.asList(new Character[]{'n'}));
        adjacentKeys.put(new Character('ň'), Arrays.asList(new Character[]{'n'}));
        // Trace for 'ř': r/R at 3 and 'ř'/'Ř' at 5, a table of four slots.
        adjacentKeys.put(new Character('ř'), Arrays.asList(new Character[]{'r'}));
        adjacentKeys.put(new Character('ť'), Arrays.asList(new Character[]{'t'}));
        adjacentKeys.put(new Character('þ'), Arrays.asList(new Character[]{'t'}));
        // 'ß' maps to s and also appears in s's accent list, so the two letters point at each
        // other with weights 3 and 4.
        adjacentKeys.put(new Character('ß'), Arrays.asList(new Character[]{'s'}));
        adjacentKeys.put(new Character('ś'), Arrays.asList(new Character[]{'s'}));
        adjacentKeys.put(new Character('š'), Arrays.asList(new Character[]{'s'}));
        adjacentKeys.put(new Character('ź'), Arrays.asList(new Character[]{'z'}));
        adjacentKeys.put(new Character('ż'), Arrays.asList(new Character[]{'z'}));
        adjacentKeys.put(new Character('ž'), Arrays.asList(new Character[]{'z'}));
        // With the lines above, every letter named in an accent list gets a back-link to its base
        // here.
        adjacentKeys.put(new Character('ç'), Arrays.asList(new Character[]{'c'}));
        adjacentKeys.put(new Character('ć'), Arrays.asList(new Character[]{'c'}));
        adjacentKeys.put(new Character('č'), Arrays.asList(new Character[]{'c'}));
    }
}
