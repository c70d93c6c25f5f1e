/*
 * Fills the inherited adjacentKeys and nearKeys maps for the three letter rows of the standard
 * Hebrew keyboard layout. adjacentKeys links each key to its same-row neighbours. nearKeys links
 * each key to the key in the same column one row up or down.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

public class HebrewAdjacency extends NeighborTable {

    @Override
    public void populate() {
        // '/' is the first top-row key. Besides ׳ it is also linked to ש, the first middle-row
        // letter, yet no list here leads back to '/'.
        adjacentKeys.put('/', Arrays.asList('׳', 'ש'));
        // ׳ lists only ק, since its left neighbour '/' is left out.
        adjacentKeys.put('׳', Arrays.asList('ק'));
        adjacentKeys.put('ק', Arrays.asList('׳', 'ר'));
        adjacentKeys.put('ר', Arrays.asList('ק', 'א'));
        adjacentKeys.put('א', Arrays.asList('ר', 'ט'));
        adjacentKeys.put('ט', Arrays.asList('א', 'ו'));
        adjacentKeys.put('ו', Arrays.asList('ט', 'ן'));
        adjacentKeys.put('ן', Arrays.asList('ו', 'ם'));
        adjacentKeys.put('ם', Arrays.asList('ן', 'פ'));
        adjacentKeys.put('פ', Arrays.asList('ם'));

        // Middle row from ש to ף, each letter linked to the letters before and after it.
        adjacentKeys.put('ש', Arrays.asList('ד'));
        adjacentKeys.put('ד', Arrays.asList('ש', 'ג'));
        adjacentKeys.put('ג', Arrays.asList('ד', 'כ'));
        adjacentKeys.put('כ', Arrays.asList('ג', 'ע'));
        adjacentKeys.put('ע', Arrays.asList('כ', 'י'));
        adjacentKeys.put('י', Arrays.asList('ע', 'ח'));
        adjacentKeys.put('ח', Arrays.asList('י', 'ל'));
        adjacentKeys.put('ל', Arrays.asList('ח', 'ך'));
        adjacentKeys.put('ך', Arrays.asList('ל', 'ף'));
        adjacentKeys.put('ף', Arrays.asList('ך'));

        // Bottom row from ז to ץ, built the same way.
        adjacentKeys.put('ז', Arrays.asList('ס'));
        adjacentKeys.put('ס', Arrays.asList('ז', 'ב'));
        adjacentKeys.put('ב', Arrays.asList('ס', 'ה'));
        adjacentKeys.put('ה', Arrays.asList('ב', 'נ'));
        adjacentKeys.put('נ', Arrays.asList('ה', 'מ'));
        adjacentKeys.put('מ', Arrays.asList('נ', 'צ'));
        adjacentKeys.put('צ', Arrays.asList('מ', 'ת'));
        adjacentKeys.put('ת', Arrays.asList('צ', 'ץ'));
        adjacentKeys.put('ץ', Arrays.asList('ת'));

        // Top-row key at position i maps to middle-row letter i, counting '/' as position 0; '/'
        // itself gets no entry.
        nearKeys.put('׳', Arrays.asList('ד'));
        nearKeys.put('ק', Arrays.asList('ג'));
        nearKeys.put('ר', Arrays.asList('כ'));
        nearKeys.put('א', Arrays.asList('ע'));
        nearKeys.put('ט', Arrays.asList('י'));
        nearKeys.put('ו', Arrays.asList('ח'));
        nearKeys.put('ן', Arrays.asList('ל'));
        nearKeys.put('ם', Arrays.asList('ך'));
        nearKeys.put('פ', Arrays.asList('ף'));
        nearKeys.put('ש', Arrays.asList('ז'));

        // Middle-row letter at position i maps to top-row key i and bottom-row letter i. ף has no
        // bottom partner because the bottom row is one letter shorter.
        nearKeys.put('ד', Arrays.asList('׳', 'ס'));
        nearKeys.put('ג', Arrays.asList('ק', 'ב'));
        nearKeys.put('כ', Arrays.asList('ר', 'ה'));
        nearKeys.put('ע', Arrays.asList('א', 'נ'));
        nearKeys.put('י', Arrays.asList('ט', 'מ'));
        nearKeys.put('ח', Arrays.asList('ו', 'צ'));
        nearKeys.put('ל', Arrays.asList('ן', 'ת'));
        nearKeys.put('ך', Arrays.asList('ם', 'ץ'));
        nearKeys.put('ף', Arrays.asList('פ'));
        nearKeys.put('ז', Arrays.asList('ש'));

        // Bottom-row letter at position i maps back to middle-row letter i; ז's entry appears in
        // the block above.
        nearKeys.put('ס', Arrays.asList('ד'));
        nearKeys.put('ב', Arrays.asList('ג'));
        nearKeys.put('ה', Arrays.asList('כ'));
        nearKeys.put('נ', Arrays.asList('ע'));
        nearKeys.put('מ', Arrays.asList('י'));
        nearKeys.put('צ', Arrays.asList('ח'));
        nearKeys.put('ת', Arrays.asList('ל'));
        nearKeys.put('ץ', Arrays.asList('ך'));
    }
}
