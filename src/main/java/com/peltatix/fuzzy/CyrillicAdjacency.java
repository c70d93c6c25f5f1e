/*
 * Fills the inherited adjacentKeys and nearKeys maps for the three letter rows of the standard
 * Russian keyboard layout. adjacentKeys links each letter to its left and right neighbours in the
 * same row. nearKeys links each letter to letters in the row above or below.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

public class CyrillicAdjacency extends NeighborTable implements NeighborSource {

    @Override
    public void populate() {
        // Top row: each letter maps to the letter before it and the letter after it, so the two
        // end letters get one neighbour each.
        adjacentKeys.put('й', Arrays.asList('ц'));
        adjacentKeys.put('ц', Arrays.asList('й', 'у'));
        // ў, ќ, ѐ, ё and ѝ appear only as values here, added to у, к, е and и; none of them gets
        // an entry of its own in this table.
        adjacentKeys.put('у', Arrays.asList('ц', 'к', 'ў'));
        adjacentKeys.put('к', Arrays.asList('у', 'е', 'ќ'));
        adjacentKeys.put('е', Arrays.asList('к', 'н', 'ѐ', 'ё'));
        adjacentKeys.put('н', Arrays.asList('е', 'г'));
        adjacentKeys.put('г', Arrays.asList('н', 'ш'));
        adjacentKeys.put('ш', Arrays.asList('г', 'щ'));
        adjacentKeys.put('щ', Arrays.asList('ш', 'з'));
        adjacentKeys.put('з', Arrays.asList('щ', 'х'));
        adjacentKeys.put('х', Arrays.asList('з', 'ъ'));
        adjacentKeys.put('ъ', Arrays.asList('х'));

        // Middle row, built the same way from ф through э.
        adjacentKeys.put('ф', Arrays.asList('ы'));
        adjacentKeys.put('ы', Arrays.asList('ф', 'в'));
        adjacentKeys.put('в', Arrays.asList('ы', 'а'));
        adjacentKeys.put('а', Arrays.asList('в', 'п'));
        adjacentKeys.put('п', Arrays.asList('а', 'р'));
        adjacentKeys.put('р', Arrays.asList('п', 'о'));
        adjacentKeys.put('о', Arrays.asList('р', 'л'));
        adjacentKeys.put('л', Arrays.asList('о', 'д'));
        adjacentKeys.put('д', Arrays.asList('л', 'ж'));
        adjacentKeys.put('ж', Arrays.asList('д', 'э'));
        adjacentKeys.put('э', Arrays.asList('ж'));

        // Bottom row, from я through ю.
        adjacentKeys.put('я', Arrays.asList('ч'));
        adjacentKeys.put('ч', Arrays.asList('я', 'с'));
        adjacentKeys.put('с', Arrays.asList('ч', 'м'));
        adjacentKeys.put('м', Arrays.asList('с', 'и'));
        adjacentKeys.put('и', Arrays.asList('м', 'т', 'ѝ'));
        adjacentKeys.put('т', Arrays.asList('и', 'ь'));
        adjacentKeys.put('ь', Arrays.asList('т', 'б'));
        adjacentKeys.put('б', Arrays.asList('ь', 'ю'));
        adjacentKeys.put('ю', Arrays.asList('б'));

        // A top-row letter at position i maps to middle-row letters i-1 and i. For example ц
        // (position 1) maps to ф (0) and ы (1), and й at position 0 gets only ф.
        nearKeys.put('й', Arrays.asList('ф'));
        nearKeys.put('ц', Arrays.asList('ф', 'ы'));
        nearKeys.put('у', Arrays.asList('ы', 'в'));
        nearKeys.put('к', Arrays.asList('в', 'а'));
        nearKeys.put('е', Arrays.asList('а', 'п'));
        nearKeys.put('н', Arrays.asList('п', 'р'));
        nearKeys.put('г', Arrays.asList('р', 'о'));
        nearKeys.put('ш', Arrays.asList('о', 'л'));
        nearKeys.put('щ', Arrays.asList('л', 'д'));
        nearKeys.put('з', Arrays.asList('д', 'ж'));
        nearKeys.put('х', Arrays.asList('ж', 'э'));
        nearKeys.put('ъ', Arrays.asList('э'));

        // A middle-row letter at position i maps to top-row letters i and i+1 and to bottom-row
        // letter i-1. For example ы (1) maps to ц, у and я; ф and э lack a bottom partner.
        nearKeys.put('ф', Arrays.asList('й', 'ц'));
        nearKeys.put('ы', Arrays.asList('ц', 'у', 'я'));
        nearKeys.put('в', Arrays.asList('у', 'к', 'ч'));
        nearKeys.put('а', Arrays.asList('к', 'е', 'с'));
        nearKeys.put('п', Arrays.asList('е', 'н', 'м'));
        nearKeys.put('р', Arrays.asList('н', 'г', 'и'));
        nearKeys.put('о', Arrays.asList('г', 'ш', 'т'));
        nearKeys.put('л', Arrays.asList('ш', 'щ', 'ь'));
        nearKeys.put('д', Arrays.asList('щ', 'з', 'б'));
        nearKeys.put('ж', Arrays.asList('з', 'х', 'ю'));
        nearKeys.put('э', Arrays.asList('х', 'ъ'));

        // A bottom-row letter at position i maps only to middle-row letter i+1. For example я (0)
        // maps to ы (1).
        nearKeys.put('я', Arrays.asList('ы'));
        nearKeys.put('ч', Arrays.asList('в'));
        nearKeys.put('с', Arrays.asList('а'));
        nearKeys.put('м', Arrays.asList('п'));
        nearKeys.put('и', Arrays.asList('р'));
        nearKeys.put('т', Arrays.asList('о'));
        nearKeys.put('ь', Arrays.asList('л'));
        nearKeys.put('б', Arrays.asList('д'));
        nearKeys.put('ю', Arrays.asList('ж'));
    }
}
