/*
 * Builds a progress bar string of filled symbols then empty symbols, each run led by its color
 * markup; the default overload uses MiniMessage tags.
 */
package tr.calrera.turbopass.util;

public class ProgressBarUtil {

    public static String getProgressBar(int current, int max, int totalBars, String symbolFilled, String symbolEmpty, String colorFilled, String colorEmpty) {
        // A non-positive max counts as 1.
        if (max <= 0) max = 1;
        
        float percent = (float) current / max;
        // Truncates then clamps: 7 of 20 on 10 bars gives 3.5, so 3 filled; negative progress
        // gives 0.
        int progressBars = Math.min(totalBars, Math.max(0, (int) (totalBars * percent)));

        int leftOver = totalBars - progressBars;

        StringBuilder sb = new StringBuilder();
        sb.append(colorFilled);
        for (int i = 0; i < progressBars; i++) {
            sb.append(symbolFilled);
        }
        sb.append(colorEmpty);
        for (int i = 0; i < leftOver; i++) {
            sb.append(symbolEmpty);
        }
        
        return sb.toString();
    }
    
    // Default bar settings
    public static String getProgressBar(int current, int max) {
        return getProgressBar(current, max, 10, "■", "□", "<gradient:#00f2fe:#4facfe>", "<gray>");
    }
}
