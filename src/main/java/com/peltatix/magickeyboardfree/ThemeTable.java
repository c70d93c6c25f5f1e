/*
 * Holds the built-in keyboard themes as one static array of Theme objects. Each entry is built
 * from twelve colour arguments followed by four small integers. scaleThemes rescales the pixel
 * sizes of those entries to the screen. The array is shared: AppearancePreferenceData builds its
 * active and designer themes from entries picked by index, and saved screen positions index
 * straight into it. scaleThemes changes the table's own entries, so the order of scaling relative
 * to building Theme objects from the table matters.
 */
package com.peltatix.magickeyboardfree;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Has only static members. Entries are reached by array index, so inserting or removing one shifts
 * every later index that stored screen positions and DEFAULT_DESIGNER_THEME_NUMBER point at.
 */
public class ThemeTable
{
    /**
     * Holds 35 entries at indices 0 to 34. Indices 20 to 27 share the same dark colours and differ
     * mainly in one accent colour repeated across several slots. Indices 28 to 34 share a white
     * first colour and set their last integer to zero. Some entries derive a colour by passing a
     * base colour and a fraction to ColorUtils.lightenColor while the class initialises.
     */
    public static Theme[] themes = {

           new Theme(
                0xFF3D3D3D,
                0xFF3D3D3D,
                0xFFFFFFFF,
                0xFF40C8FB,

                0xFF3D3D3D,
                0xFF3D3D3D,
                0xFF40C8FB,
                0xFFFFFFFF,

                Color.BLACK,
                Color.BLACK,
                Color.WHITE, 0xFFEB7908,

                0x0003, 0x0003, 0x000000, 10),

            new Theme(0xFF666666, 0xFF666666, 0xFFFFFFFF, 0xFF8BC040,    0xFF666666, 0xFF666666, 0xFF8BC040, 0xFFFFFFFF,  Color.BLACK, Color.BLACK, 0xFFFFFFFF,  0xFF40C8FB, 0x0003, 0x0003, 0x000000, 20),
            new Theme(0xFF556280, ColorUtils.lightenColor( 0xFF556280, 0.20f ), Color.WHITE, Color.BLACK,   0xFF556280, 0xFF556280, 0xFFFFDDE0, Color.WHITE, Color.BLACK, Color.BLACK,   Color.WHITE, 0xFFFFDDE0    , 0x0003, 0x0003, 0x000000, 10),

            new Theme(0xFFDDDDDD, 0xFF3D3D3D, 0xFF000000,  0xFFEB7908,    0xFFDDDDDD, 0xFF3D3D3D, 0xFF000000, Color.BLACK,  0xFFBBBBBB, 0xFFBBBBBB, Color.BLACK, 0xFF101F78, 0x0002, 0x0003, 0x000002, 10),
            new Theme(0xFFFFFFE6, 0xFF555555, 0xFF333333, 0xFF666666,    0xFFFFFFE6, 0xFF555555, 0xFF000000, 0xFF666666,  0xFFE6DDB8, 0xFFE6DDB8, Color.BLACK, 0xFFFF6600,   0x0002, 0x0003, 0x000002, 10),
            new Theme(0xFFFFAE33, 0xFF663D00, 0xFF331F00, 0xFF663D00,  0xFFCC9B51, 0xFF663D00, 0xFF331F00, 0xFF663D00,  0xFFE6B872, 0xFFE6B872, Color.BLACK, 0xFF99005C, 0x0002, 0x0003, 0x000002, 10),
            new Theme(0xFFEB7908, 0xFF555555, Color.BLACK, 0xFF555555,    0xFFCC5100, 0xFF555555, Color.BLACK, 0xFF383838, 0xFF898989, 0xFF898989, 0xFFFCFCFC, 0xFFB3FF7F, 0x0002, 0x0003, 0x000002, 12),

            new Theme( 0xFFFF6600, Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFFA3A3A3, Color.BLACK, Color.BLACK, 0xFFFCFCFC,   0xFF595959, 0xFF595959, 0xFFFCFCFC, Color.BLACK, 0x0002, 0x0003, 0x000002, 16),
            new Theme( 0xFF803300, 0xFFFFA466, 0xFFFCFCFC, 0xFFB8CCCC,  0xFF4C3A2E, 0xFFB2B2B2, 0xFFFCFCFC, 0xFFB8CCCC, 0xFF331400, 0xFF331400, 0xFFF9F9F9, 0xFFFFA466, 0x0002, 0x0003, 0x000002, 30),

            new Theme(0xFF266700, ColorUtils.lightenColor(0xFF266700, 0.10f), Color.WHITE,  0xFFCCFF7F, 0xFF0A330A, ColorUtils.lightenColor(0xFF0A330A, 0.05f), Color.WHITE, 0xFF33D7FF, Color.BLACK, Color.BLACK, Color.WHITE, 0xFFFF6600, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF40C8FB, ColorUtils.lightenColor(0xFF40C8FB, 0.10f), Color.BLACK,  0xFFFCFCFC, 0xFF0000FF, ColorUtils.lightenColor(0xFF0000FF, 0.10f), Color.WHITE,  0xFF40C8FB, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFFFF6600, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF1693A5, ColorUtils.lightenColor(0xFF1693A5, 0.10f), Color.WHITE,  Color.BLACK, 0xFF333333, 0xFF3D3D3D, Color.WHITE,  0xFF40C8FB, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFF34FF00, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF115555, ColorUtils.lightenColor(0xFF115555, 0.10f), Color.WHITE,  Color.BLACK,  0xFF3D3D3D, ColorUtils.lightenColor(0xFF3D3D3D, 0.10f), Color.WHITE,  Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, 0xFFCC7FFF, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF101F78, ColorUtils.lightenColor(0xFF101F78, 0.10f), Color.WHITE,  0xFFFF6600, 0xFF0A1233, 0xFF16214C, Color.WHITE,  0xFFFF6600, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFFFF6600, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF07093D, ColorUtils.lightenColor(0xFF07093D, 0.10f), Color.WHITE,  0xFF14A8CC, 0xFF292966, 0xFF333366, Color.WHITE,  0xFF40C8FB, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFFFF6600, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF5555DD, ColorUtils.lightenColor(0xFF5555DD, 0.10f), Color.WHITE,  0xFFFF997F, 0xFF333380, 0xFF3F3F80, Color.WHITE,  0xFF40C8FB, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFFFF6600, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF580C59, ColorUtils.lightenColor(0xFF580C59, 0.10f), Color.WHITE,  0xFFFFB3FF, 0xFF050505, 0xFF1C1C1C, Color.WHITE,  0xFFFFB3FF, Color.BLACK, Color.BLACK,  Color.WHITE,  0xFF00FF00, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFF990000, ColorUtils.lightenColor(0xFF990000, 0.10f), Color.WHITE,  Color.BLACK, 0xFF661414, 0xFF802626, 0xFFFCFCFC,  Color.BLACK, Color.BLACK,  Color.BLACK,  Color.WHITE,  0xFFFFCC00, 0x0002, 0x0003, 0x0003, 10),
            new Theme(0xFFCC8F8F, ColorUtils.lightenColor(0xFFCC8F8F, 0.20f), Color.WHITE,  Color.BLACK,  0xFFB35959, 0xFFB36B6B, Color.WHITE,  Color.BLACK,  Color.BLACK,  Color.BLACK,  Color.WHITE,  0xFFCC8F8F, 0x0002, 0x0006, 0x0003, 10),
            new Theme(0xFFFF0080, ColorUtils.lightenColor(0xFFFF0080, 0.30f), Color.WHITE,  Color.BLACK,  0xFFDDDDDD, 0xFFF7F7F7, Color.BLACK,  0xFF232323, Color.BLACK,  Color.BLACK,  Color.WHITE,  0xFF00FF00, 0x0002, 0x0006, 0x0003, 10),

            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFFFF0066, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFFFF0066,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFFFF0066, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFFCC33FF, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFFCC33FF,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFFCC33FF, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFF6666FF, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFF6666FF,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFF6666FF, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFF40C8FB, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFF40C8FB,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFF40C8FB, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFF33FF33, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFF33FF33,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFF33FF33, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFFF3F315, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFFF3F315,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFFF3F315, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFFEB7908, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFFEB7908,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFFEB7908, 0x0002, 0x0006, 0x0003, 50),
            new Theme(0xFF0F0F0F, 0xFF1C1C1C, 0xFFFFFFFF, 0xFFE2E2E2,    0xFF0F0F0F, 0xFF1C1C1C, 0xFFB7B7B7, 0xFFFFFFFF,  Color.BLACK, Color.BLACK, 0xFFFCFCFC, 0xFF40C8FB, 0x0002, 0x0006, 0x0003, 50),


            new Theme(0xFFFFFFFF, 0xFF266700, Color.BLACK, Color.BLACK,  0xFF266700, 0xFF266700, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF266700, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFF115555, Color.BLACK, Color.BLACK,  0xFF115555, 0xFF115555, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF115555, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFF0A1755, Color.BLACK, Color.BLACK,  0xFF0A1755, 0xFF0A1755, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF0A1755, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFF580C59, Color.BLACK, Color.BLACK,  0xFF580C59, 0xFF580C59, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF580C59, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFFFF0080, Color.BLACK, Color.BLACK,  0xFFFF0080, 0xFFFF0080, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFFFF0080, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFF990000, Color.BLACK, Color.BLACK,  0xFF990000, 0xFF990000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF990000, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),
            new Theme(0xFFFFFFFF, 0xFF803300, Color.BLACK, Color.BLACK, 0xFF803300, 0xFF803300, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,0xFF803300, Color.BLACK,  0x0002, 0x000C, 0x0002, 0x0000),

    };
    /**
     * Computed once when the class initialises, so it stays 35 even if the themes field is later
     * pointed at another array.
     */
    public static int themeCount = themes.length;

    /**
     * Multiplies the gap, corner and highlight sizes of every table entry in place by a factor
     * taken from the screen size. Each call scales the already scaled values again. On a 480 by
     * 480 screen the factor is 1 and a repeat changes nothing; on larger screens repeated calls
     * compound the growth.
     */
    public static void scaleThemes(Resources resources)
    {
        // (width + height) / 2 is integer division done before dividing by 480f. A 1080 by 1920
        // display gives 3000 / 2 = 1500, and 1500 / 480 = 3.125; a 480 by 800 display gives 640 /
        // 480 ≈ 1.333.
        float scaleFactor = (resources.getDisplayMetrics().widthPixels + resources.getDisplayMetrics().heightPixels)/2/480f;
        // Iterates the shared array itself, so every later reader of ThemeTable.themes sees the
        // scaled values.
        for(Theme theme : ThemeTable.themes)
        {
            // The int cast truncates. At factor 3.125 a stored 3 becomes (int)(3 * 3.125) = 9, and
            // a stored 0 stays 0.
            theme.setKeyGapPx( (int)(theme.getKeyGapPx() * scaleFactor));
            theme.setKeyCornerPx((int) (theme.getKeyCornerPx() * scaleFactor));
            // The highlight also loses the whole part of half the factor. At 3.125, a stored 3
            // gives (int)9.375 - (int)1.5625 = 9 - 1 = 8. At any factor below 2 the subtracted
            // part is 0.
            theme.setKeyHighlightPx((int) (theme.getKeyHighlightPx() * scaleFactor) - (int) (scaleFactor / 2f));
        }
    }
}
