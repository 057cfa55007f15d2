/*
 * Holds the app's colour theme: ThemeType pairs a base palette with a game palette, and WhiteTheme
 * supplies the single set, built from fixed hex colours. The board and home-page palettes, reached
 * through the static themeColors and colors objects, read currentTheme on every call. Changing
 * currentTheme therefore changes every colour they return at once. Several game colours delegate
 * to other colours or to the base palette, so editing one value can move several roles.
 */
package com.dravorio.island.together.theme;

import android.graphics.Color;

/**
 * 应用主题管理类
 * 统一管理应用的所有颜色和主题
 */
public final class AppTheme {
    /**
     * Declared null and final, so it holds no instance; the class is used through its static
     * members.
     */
    public static final AppTheme instance = null;
    // 枚举类型
    public enum ThemeType {
        /**
         * Built once when the enum class loads. The companion returns new palette objects, so this
         * constant keeps its own pair.
         */
        WHITE(
            WhiteTheme.companion.getBase(),
            WhiteTheme.companion.getGame()
        );

        public final BaseColors baseColors;
        public final GameColors gameColors;

        ThemeType(BaseColors baseColors, GameColors gameColors) {
            this.baseColors = baseColors;
            this.gameColors = gameColors;
        }

        /** The plain page surface of this theme. */
        public Surface getNormal() {
            // Creates a new Surface on each call, holding the base background colour, which is
            // white for WHITE.
            return new Surface(baseColors.backgroundColor());
        }
    }

    // 基础色板
    public interface BaseColors {
        int primaryColor();    // 主色调 #3D76AC
        int backgroundColor(); // 背景色 #ffffff
        int textColor();      // 文字色 #313131
    }

    // 游戏特定颜色
    public interface GameColors {
        int colorAccent();           // 强调色
        int colorBackground();       // 背景色
        int colorPrimary();          // 主色
        int colorHighlight();        // 高亮色
        int colorHint();            // 提示色
        int colorError();           // 错误色
        int colorPrimaryDark();      // 主色深
        int colorOnPrimary();       // 主色上的色
        int colorBrand();           // 品牌色
        int colorSurface();         // 表面色
        int colorPrimaryLight();     // 主色淡
        int colorDivider();         // 分隔线
        int colorPrimaryTranslucent(); // 半透明主色
    }

    // 白色主题实现
    public static final class WhiteTheme {
        /**
         * Each getBase or getGame call makes a new palette object. They hold no state, so the
         * copies are interchangeable.
         */
        public static final Companion companion = new Companion();

        public static final class Companion {
            private Companion() {}

            public final BaseColors getBase() {
                return new BaseColors();
            }

            public final GameColors getGame() {
                return new GameColors();
            }
        }

        public static final class BaseColors implements AppTheme.BaseColors {
            @Override
            public int primaryColor() {
                // Color.parseColor parses the string on each call; six-digit forms give an ARGB
                // int with full alpha.
                return Color.parseColor("#3D76AC");
            }

            @Override
            public int backgroundColor() {
                return Color.parseColor("#ffffff");
            }

            @Override
            public int textColor() {
                return Color.parseColor("#313131");
            }
        }

        public static final class GameColors implements AppTheme.GameColors {
            @Override
            public int colorAccent() {
                // Accent and dark primary both return the same blue as colorPrimary.
                return colorPrimary();
            }

            @Override
            public int colorBackground() {
                // colorBackground and colorSurface both go through the base palette, so both
                // follow its backgroundColor.
                return companion.getBase().backgroundColor();
            }

            @Override
            public int colorPrimary() {
                return Color.parseColor("#3D76AC");
            }

            @Override
            public int colorHighlight() {
                // colorHighlight resolves through colorBrand to the base primaryColor. That value
                // equals colorPrimary but comes from its own literal, so changing one alone splits
                // them.
                return colorBrand();
            }

            @Override
            public int colorHint() {
                return Color.parseColor("#9f9f9f");
            }

            @Override
            public int colorError() {
                return Color.parseColor("#BB0E0E");
            }

            @Override
            public int colorPrimaryDark() {
                return colorPrimary();
            }

            @Override
            public int colorOnPrimary() {
                return Color.parseColor("#ffffff");
            }

            @Override
            public int colorBrand() {
                return companion.getBase().primaryColor();
            }

            @Override
            public int colorSurface() {
                return companion.getBase().backgroundColor();
            }

            @Override
            public int colorPrimaryLight() {
                return Color.parseColor("#99B8D5");
            }

            @Override
            public int colorDivider() {
                return Color.parseColor("#efefef");
            }

            @Override
            public int colorPrimaryTranslucent() {
                // The eight-digit form is #AARRGGBB, so the first pair is alpha: this is
                // colorPrimary's RGB made translucent, and getRectColor uses it.
                return Color.parseColor("#223D76AC");
            }
        }
    }

    // 当前主题
    public static ThemeType currentTheme = ThemeType.WHITE;

    /** True when the status bar wants light icons; the white theme's bar takes dark ones. */
    public static boolean isLightBar = false;

    /** Colours of the game board (ui.GameView), read as properties. */
    public static final ThemeColors themeColors = new ThemeColors();

    /** Colours of the home page (ArcSelectList, IndexBgView). */
    public static final Colors colors = new Colors();

    /**
     * Immutable wrapper for one background colour.
     */
    public static final class Surface {
        private final int background;

        Surface(int background) {
            this.background = background;
        }

        public int getBackground() {
            return background;
        }
    }

    public static final class ThemeColors {
        public final BoardPalette palette = new BoardPalette();
    }

    /** The board: grid, islands (plain, completed, marked), bridges and the drag band. */
    public static final class BoardPalette {
        /**
         * Looked up on each call rather than cached, so the getters follow any change to
         * currentTheme.
         */
        private GameColors game() {
            return currentTheme.gameColors;
        }

        public int getBackground() { return game().colorBackground(); }
        public int getGridColor() { return game().colorDivider(); }
        public int getOutlineColor() { return game().colorPrimary(); }
        public int getNormalFill() { return game().colorSurface(); }
        /**
         * Text comes from the base palette, not the game one.
         */
        public int getNormalText() { return currentTheme.baseColors.textColor(); }
        public int getRectColor() { return game().colorPrimaryTranslucent(); }
        public int getLineColor() { return game().colorPrimary(); }
        public int getCompleteFill() { return game().colorPrimaryLight(); }
        public int getCompleteText() { return game().colorOnPrimary(); }
        /**
         * Tip fill (through colorHighlight and colorBrand) and tip outline (through
         * colorPrimaryDark) both resolve to the primary blue in the white theme.
         */
        public int getTipFill() { return game().colorHighlight(); }
        public int getTipOutline() { return game().colorPrimaryDark(); }
        public int getTipText() { return game().colorOnPrimary(); }
        /**
         * The selected line uses the error red.
         */
        public int getSelectedLine() { return game().colorError(); }
    }

    public static final class Colors {
        public final HomePalette palette = new HomePalette();
    }

    /** The home page: its own base colours plus the faint board drawn behind it. */
    public static final class HomePalette implements BaseColors {
        /**
         * These BaseColors methods forward to the current theme's base palette and hold no colours
         * of their own.
         */
        @Override
        public int primaryColor() { return currentTheme.baseColors.primaryColor(); }
        @Override
        public int backgroundColor() { return currentTheme.baseColors.backgroundColor(); }
        @Override
        public int textColor() { return currentTheme.baseColors.textColor(); }

        /**
         * Aliases of primaryColor and textColor with getter-style names.
         */
        public int getPrimaryColor() { return primaryColor(); }
        public int getTextColor() { return textColor(); }

        /**
         * These follow the same game-palette roles as BoardPalette: grid from divider, island
         * stroke and bridge from primary, fill from surface, and marked fill from primary light.
         */
        public int gridColor() { return currentTheme.gameColors.colorDivider(); }
        public int islandStrokeColor() { return currentTheme.gameColors.colorPrimary(); }
        public int islandFillColor() { return currentTheme.gameColors.colorSurface(); }
        public int highlightColor() { return currentTheme.gameColors.colorHighlight(); }
        public int bridgeColor() { return currentTheme.gameColors.colorPrimary(); }
        public int markedIslandFillColor() { return currentTheme.gameColors.colorPrimaryLight(); }
        public int markedIslandStrokeColor() { return currentTheme.gameColors.colorPrimaryDark(); }
    }
}
