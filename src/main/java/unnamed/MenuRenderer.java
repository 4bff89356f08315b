/*
 * Draws menu and HUD screens: a full-canvas backdrop, version tag, welcome text, local and online
 * high score tables, pause message, and in-game lives and score. Sizes are authored for a 320 px
 * wide screen and scaled in the constructor; screens 240 px or narrower switch to compact mode
 * with fixed margins. Most methods chain Draw calls, using the y each returns as the top of the
 * next line. All score tables go through drawScoreList, which splits entries into two columns.
 */
package unnamed;

import android.graphics.Canvas;

import com.farseer.playplane.R;

import java.util.ArrayList;

public class MenuRenderer {
    public final boolean compact;
    public final float scale;
    // margins and font sizes:
    public int margin = 26;
    public int subMargin = 20;
    public int lineSpacing = 16;
    public int textSize = 14;
    public int smallTextSize = 10;
    /**
     * Starts at 16 or 20 depending on the free-trial flag, read once when the renderer is built,
     * then scaled.
     */
    public int scoreTextSize = (GameLevel.isFreeTrial) ? lineSpacing : subMargin;
    private final String[] creditLines = new String[] {
            " ",
            "*******  Idea and Coding  *******",
            "Jordan Blake",
            "games.example",
            "support@game.example",
            " ",
            "*******  Android Coding  *******",
            "Chris Morgan",
            "support@game.example"
    };
    private final String[] graphicsCredits = new String[]{
            " ",
            "*******  Sound Effects  *******",
            "Dana Reyes",
            "www.sounds.example",
            " ",
            " ",
            "*******  Graphics  *******",
            "Robin Hale",
            "artist@mail.example",
            "http://www.art.example/",
            "gallery.htm"

    };
    private String scoreText = "0";
    private int lastScore = 0;
    /**
     * Half the score icon's width, so the score text sits centered over the icon; AppConfig must
     * be ready before construction.
     */
    private final int centerX = AppConfig.getInstance().getScoreIcon().getWidth()/2;
    private final String versionText = "v" + AppConfig.getInstance().version + " " + (GameLevel.isFreeTrial ? AppConfig.getInstance().getString(R.string.ads) : AppConfig.getInstance().getString(R.string.full));

    public MenuRenderer(int screenWidth) {
        // Compound assignment truncates back to int: at 480 px the scale is 1.5, margin 26 becomes
        // 39 and smallTextSize 10 becomes 15.
        scale = screenWidth / 320f;

        margin *= scale;
        subMargin *= scale;
        lineSpacing *= scale;
        textSize *= scale;
        smallTextSize *= scale;
        scoreTextSize *= scale;

        // Fixed margins replace the scaled ones, but the other sizes stay scaled, e.g. 240 px
        // gives lineSpacing 12.
        final boolean reallySmall = screenWidth <= 240;
        if (reallySmall) {
            margin = 17;
            subMargin = 14;
            compact = true;
        } else {
            compact = false;
        }
    }

    public void drawBackground(Canvas canvas) {
        Draw.fillRect(canvas, 0, 0, canvas.getWidth(), canvas.getHeight(), -1610612736);
    }

    public void drawVersion(Canvas canvas, int y) {
        // The version tag is hidden on compact screens.
        if (compact) return;
        Draw.drawTextRightAligned(canvas, versionText, textSize, y, canvas.getWidth()-1);
    }

    public void drawOnlineHighscores(Canvas canvas, int y, HighScoreManager highscores, String country) {
        if(highscores == null) return;

        int top = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_online_top_20_scores_dash) + " " + country, margin, y + margin, canvas.getWidth()/2);
        // Pulls the list 6 px closer to its heading; the same tweak appears in each table method.
        top -= 6;
        if (highscores.isFetchFailed()) {
            // The failure message sits at a quarter of canvas height, regardless of y.
            Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_unable_to_access_online_highscore), subMargin, canvas.getHeight()/4, canvas.getWidth()/2);
        } else {
            drawScoreList(canvas, highscores.getAllTimeTop(), scoreTextSize, 20, 0, canvas.getWidth(), top);
        }
    }

    public void drawScoreList(Canvas c, ArrayList<HighScoreEntry> scoreSet, int fontSize, int itemLimit, int x, int w, int ytop) {
        // At w 320 each column is 140 px wide; with fontSize 20, 36 px are reserved for the score,
        // leaving 104 px for the name.
        int columnWidth = w/2 - 20;
        int nameSpace = columnWidth - (int) (fontSize*1.8);
        int total = Math.min(scoreSet.size(), itemLimit);
        // The left column takes up to half the limit: 15 entries with limit 20 give 10 left and 5
        // right; 7 entries all go left.
        int pivot = Math.min(scoreSet.size(), itemLimit/2);
        int x1 = x+10;
        int x2 = x+10 + columnWidth;
        // leftY is the running line for the left column. The right column restarts at
        // ytop.
        int leftY = ytop;
        for(int i = 0; i < pivot; i++){
            Draw.drawTextLeft(c, scoreSet.get(i).name, fontSize, leftY, x1, nameSpace);
            leftY = Draw.drawTextRightAligned(c, Integer.toString(scoreSet.get(i).score), fontSize, leftY, x2);
        }
        // The right column is mirrored against the right edge, ending 10 px inside it.
        x1 = x + w - columnWidth-10;
        x2 = x + w-10;
        for(int i = pivot; i < total; i++){
            Draw.drawTextLeft(c, scoreSet.get(i).name, fontSize, ytop, x1, nameSpace);
            ytop = Draw.drawTextRightAligned(c, Integer.toString(scoreSet.get(i).score), fontSize, ytop, x2);
        }
    }

    public void drawEntities(Canvas canvas, ArrayList<HudWidget> entities, boolean translucent) {
        for(int i = 0, W = entities.size(); i < W; i++){
            entities.get(i).draw(canvas, translucent);
        }
    }
    public void drawHud(Canvas canvas, GameLevel game) {
        // lives
        int iconWidth = Draw.iconWidth(ImageLoader.LIFE);
        // The loop starts at 1, so lives minus one icons are drawn, right to left from the canvas
        // edge: 3 lives draw 2 icons.
        int lives = game.lives;
        int currX = canvas.getWidth() - iconWidth;
        for(int i = 1; i < lives; i++){
            Draw.drawIcon(canvas, ImageLoader.LIFE, currX, 1);
            currX -= iconWidth;
        }
        // score
        Draw.drawIcon(canvas, ImageLoader.SCORE, 0, 0);
        int score = game.getDeaths();
        // Rebuilds the string only when the count changes, so unchanged frames allocate nothing.
        if (lastScore != score) {
            lastScore = score;
            scoreText = Integer.toString(score);
        }
        // Drawn at a fixed size of 16, not scaled.
        Draw.drawTextCentered(canvas, scoreText, 16, 16, centerX);
    }

    public void drawPaused(Canvas canvas) {
        int top = Draw.drawLocalizedText(canvas, R.string.message_paused, margin, canvas.getHeight() / 2 - margin, canvas.getWidth()/2);
        Draw.drawLocalizedText(canvas, R.string.message_paused_sub, subMargin, top,canvas.getWidth()/2);
    }

    public void drawTodaysHighscores(Canvas canvas, int y, HighScoreManager highscores, String country){
        if (highscores == null) return;
        int topTop = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_todays_greatest_scores_dash) + " " + country, margin, y +margin, canvas.getWidth() / 2);
        topTop -= 6;
        if (highscores.isFetchFailed()) {
            Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_unable_to_access_online_highscore), subMargin, canvas.getHeight()/4, canvas.getWidth()/2);
        } else {
            drawScoreList(canvas, highscores.getLastDayTop(), scoreTextSize, 20, 0, canvas.getWidth(), topTop);
        }
    }

    public void drawLocalHighscores(Canvas canvas, int y, HighScoreManager highscores, String country) {
        int topTop = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_local_highscores_dash) + " " + country, margin, y+margin, canvas.getWidth() / 2);
        topTop -= 6;
        // Unlike the online tables, highscores must be non-null here.
        drawScoreList(canvas, highscores.getLocalScores(), scoreTextSize, 20, 0, canvas.getWidth(), topTop);
    }

    public void drawWelcome(Canvas canvas, int y, HighScoreManager highscores, String country){
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int center = w/2;
        int quarter = w/4;

        int bottom = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.welcome_to_air_attack), margin, y + h / 10, center);

        // Intro lines appear only in the full version.
        String[] introtext = GameLevel.isFreeTrial ? new String[0] : new String[]{"Your hill is being invaded by the enemy", "Defeat is certain", "Survive for as long as you can"};
        if (!GameLevel.isFreeTrial){
            bottom = Draw.drawTextLinesCentered(canvas, introtext, subMargin, bottom, center);
        }
        // A blank line spaces the heading from the score line.
        bottom = Draw.drawTextCentered(canvas, " ", subMargin, bottom, center);
        // getTopEntry must return an entry, since its name and score are read.
        HighScoreEntry topScore = highscores.getTopEntry();
        bottom = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_todays_greatest_at) + " " + country + ": " + topScore.name + "  " + topScore.score, subMargin, bottom, center);

        // When the fetch failed, only the top-entry line is shown.
        if (highscores.isFetchFailed()) return;

        Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_recent_top_scores), subMargin, bottom, quarter);
        int actionY = Draw.drawTextCentered(canvas, AppConfig.getInstance().getString(R.string.highscore_all_time_topscores), subMargin, bottom, quarter + center);

        // Each table gets half the screen and is split again, so limit 10 yields five entries per
        // sub-column.
        drawScoreList(canvas, highscores.getLastDayTop(), textSize, 10, 0, center, actionY);
        drawScoreList(canvas, highscores.getAllTimeTop(), textSize, 10, center , center, actionY);
    }
}
