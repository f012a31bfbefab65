package com.BelreFen.PhotoVideo.Editor.utils;

/**
 * Builds FFmpeg command lines. Each is one string whose arguments are split on spaces; double
 * quotes keep a path with spaces together. Every output is H.264 yuv420p at 25 fps; the join's
 * clips also share AAC 44.1 kHz stereo audio so the concat demuxer can copy them.
 */
public class FfmpegCommands {
    public static final int SQUARE = 0;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    private static final String VIDEO_CODEC = " -c:v libx264 -preset veryfast -pix_fmt yuv420p -r 25 ";

    // Scales a picture to fit width x height, keeping its aspect ratio, and pads it with color.
    private static String fit(int width, int height, String color) {
        return "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,pad=" + width + ":" + height
                + ":(ow-iw)/2:(oh-ih)/2:" + color + ",setsar=1";
    }

    // One image shown for seconds, as a size x size video.
    public static String imageToVideo(String image, String out, float seconds, int size) {
        return "-y -loop 1 -t " + seconds + " -i " + image + " -vf " + fit(size, size, "black") + VIDEO_CODEC + out;
    }

    /**
     * Images .0.jpg, .1.jpg, ... (pattern) each shown secondsPerImage, plus half the transition unless
     * that is exactly 1 s, as a size x size video: the length VideoMakerActivity expects (n * 1 at
     * 1 s, else n * (seconds + 0.1)).
     */
    public static String imagesToVideo(float secondsPerImage, float transition, String pattern, String out, int size) {
        float perImage = secondsPerImage == 1 ? secondsPerImage : secondsPerImage + transition / 2;
        return "-y -framerate 1/" + perImage + " -i " + pattern + " -vf " + fit(size, size, "black")
                + VIDEO_CODEC + out;
    }

    // Adds the audio to the video; the result lasts as long as the video (short audio is padded with silence).
    public static String addAudio(String video, String audio, String out) {
        return "-y -i " + video + " -i " + audio + " -map 0:v:0 -map 1:a:0 -c:v copy -c:a aac -af apad -shortest " + out;
    }

    // Draws the border PNG, stretched to the video's size, over every frame.
    public static String addBorder(String video, String borderPng, String out) {
        return "-y -i " + video + " -i " + borderPng
                + " -filter_complex [1:v][0:v]scale2ref[border][video];[video][border]overlay=0:0[out]"
                + " -map [out] -map 0:a? -c:a copy" + VIDEO_CODEC + out;
    }

    public static String buildClipCommand(int orientation, String input, String output, int size, String colorName) {
        return buildClipCommand(orientation, null, input, null, output, size, colorName);
    }

    /**
     * Encodes input, trimmed to startTimecode..endTimecode when given, scaled by orientation (SQUARE
     * to size x size, PORTRAIT to height size, LANDSCAPE to width size, of the decoded, rotated
     * picture) and padded with colorName to a size x size frame: every clip lands on the same frame,
     * as the concat copy needs. A clip with no audio gets the silent mono input: FFmpeg picks the
     * clip's own audio whenever there is one.
     */
    public static String buildClipCommand(int orientation, String startTimecode, String input, String endTimecode,
                                          String output, int size, String colorName) {
        String trim = startTimecode != null ? "-ss " + startTimecode + " -to " + endTimecode + " " : "";
        String scale = orientation == PORTRAIT ? "-2:" + size : orientation == LANDSCAPE ? size + ":-2" : size + ":" + size;
        return "-y " + trim + "-i " + input + " -f lavfi -i anullsrc=channel_layout=mono:sample_rate=44100 -vf scale="
                + scale + ",pad=" + size + ":" + size + ":(ow-iw)/2:(oh-ih)/2:" + colorName + ",setsar=1"
                + VIDEO_CODEC + "-c:a aac -ar 44100 -ac 2 -shortest " + output;
    }

    // Joins the files of a concat list ("file '<path>'" lines: clips or song copies) without re-encoding.
    public static String buildConcatCommand(String listFile, String out) {
        return "-y -f concat -safe 0 -i " + listFile + " -c copy " + out;
    }
}
