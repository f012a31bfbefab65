package com.BelreFen.PhotoVideo.Editor.edit.color;

/**
 * Pad colours offered by the join and cut screen. COLOR_NAMES[i] is the FFmpeg colour name of
 * COLORS[i] (same value as FFmpeg's table), so the preview background matches the encoded pad.
 * White, the screen's default, is at index 8; Black, its fallback, at index 12.
 */
public class PaletteColors {
    public static final int[] COLORS = {
            0xFFFF0000, 0xFFFFA500, 0xFFFFFF00, 0xFF008000,
            0xFF00FFFF, 0xFF0000FF, 0xFF800080, 0xFFFF00FF,
            0xFFFFFFFF, 0xFFFFC0CB, 0xFFA52A2A, 0xFF808080,
            0xFF000000, 0xFF000080, 0xFF008080, 0xFFFFD700
    };

    public static final String[] COLOR_NAMES = {
            "Red", "Orange", "Yellow", "Green",
            "Cyan", "Blue", "Purple", "Magenta",
            "White", "Pink", "Brown", "Gray",
            "Black", "Navy", "Teal", "Gold"
    };
}
