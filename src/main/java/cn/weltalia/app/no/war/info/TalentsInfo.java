/*
 * Builds and holds the display data for one talent entry: a numeric id, string-resource ids for
 * its title and subtitle, a drawable id for its icon, its current and maximum level, and the coin
 * cost of its next upgrade. Each of the six factory methods on the Companion singleton follows the
 * same steps. It creates an empty instance and sets the fixed id and resource ids for one talent.
 * It then asks TalentHelper.INSTANCE for that talent's [level, maxLevel] pair and upgrade cost.
 * Because the level and cost are read at creation time, a caller needs a fresh instance to see
 * changes made later through TalentHelper.
 */
package cn.weltalia.app.no.war.info;

import cn.weltalia.app.no.war.R;

import talent.TalentHelper;

public final class TalentsInfo {
    /**
     * Talent id, one of the ID_* constants; the factories pass it to TalentHelper as the lookup
     * key.
     */
    private int id;
    /**
     * Android string resource id, not the text itself.
     */
    private int titleId;
    private int subTitleId;
    /**
     * Current level, copied from the first element returned by TalentHelper.getLevels.
     */
    private int level;
    /**
     * Upgrade cost computed from level and id when the factory ran; it is not recomputed if level
     * is changed afterwards through setLevel.
     */
    private int coin;
    /**
     * Android drawable resource id.
     */
    private int iconId;
    private int maxLevel;
    /**
     * The six ids below run contiguously from 0 to 5, one per Companion factory method.
     */
    public static final int ID_HP = 0;
    public static final int ID_LUCKY = 1;
    public static final int ID_SKILL_1 = 2;
    public static final int ID_SKILL_2 = 3;
    public static final int ID_COIN_OFFLINE = 4;
    public static final int ID_COIN_ONLINE = 5;
    /**
     * Shared holder for the factory methods; its constructor is private, so this is its only
     * instance.
     */
    public static final cn.weltalia.app.no.war.info.TalentsInfo.Companion Companion = new Companion();
    
    public final int getId() {
        return id;
    }
    
    public final void setId(int id) {
        this.id = id;
    }
    
    public final int getTitleId() {
        return titleId;
    }
    
    public final void setTitleId(int titleId) {
        this.titleId = titleId;
    }
    
    public final int getSubTitleId() {
        return subTitleId;
    }
    
    public final void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }
    
    public final int getLevel() {
        return level;
    }
    
    public final void setLevel(int level) {
        this.level = level;
    }
    
    public final int getCoin() {
        return coin;
    }
    
    public final void setCoin(int coin) {
        this.coin = coin;
    }
    
    public final int getIconId() {
        return iconId;
    }
    
    public final void setIconId(int iconId) {
        this.iconId = iconId;
    }
    
    public final int getMaxLevel() {
        return maxLevel;
    }
    
    public final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
    
    /**
     * All int fields stay 0 until a Companion factory or the setters fill them.
     */
    public TalentsInfo() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        /**
         * The id must be set before getLevels and getUpgradeCoin, because both read it back
         * through info.getId().
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createHp() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_HP);
            info.setSubTitleId(R.string.talent_hp_subtitle);
            info.setTitleId(R.string.talent_hp_title);
            info.setIconId(R.drawable.ic_talent_hp);
            TalentHelper helper = TalentHelper.INSTANCE;
            // levels holds [level, maxLevel]
            int[] levels = helper.getLevels(info.getId());
            // The code assumes getLevels returns at least two elements; a shorter array throws
            // ArrayIndexOutOfBoundsException here or on the next line.
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            // getLevel is read after setLevel above, so the cost is taken for the level just
            // loaded, not for the default 0.
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
        
        /**
         * Same sequence as createHp, keyed by ID_LUCKY.
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createLucky() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_LUCKY);
            info.setSubTitleId(R.string.talent_lucky_subtitle);
            info.setTitleId(R.string.talent_lucky_title);
            info.setIconId(R.drawable.ic_talent_lucky);
            TalentHelper helper = TalentHelper.INSTANCE;
            int[] levels = helper.getLevels(info.getId());
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
        
        /**
         * Same sequence as createHp, keyed by ID_SKILL_1.
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createSkill1() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_SKILL_1);
            info.setSubTitleId(R.string.talent_skill_1_subtitle);
            info.setTitleId(R.string.talent_skill_1_title);
            info.setIconId(R.drawable.ic_talent_skill_1);
            TalentHelper helper = TalentHelper.INSTANCE;
            int[] levels = helper.getLevels(info.getId());
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
        
        /**
         * Same sequence as createHp, keyed by ID_SKILL_2.
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createSkill2() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_SKILL_2);
            info.setSubTitleId(R.string.talent_skill_2_subtitle);
            info.setTitleId(R.string.talent_skill_2_title);
            info.setIconId(R.drawable.ic_talent_skill_2);
            TalentHelper helper = TalentHelper.INSTANCE;
            int[] levels = helper.getLevels(info.getId());
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
        
        /**
         * Same sequence as createHp, keyed by ID_COIN_OFFLINE.
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createCoinOffLine() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_COIN_OFFLINE);
            info.setSubTitleId(R.string.talent_coin_offline_subtitle);
            info.setTitleId(R.string.talent_coin_offline_title);
            info.setIconId(R.drawable.ic_talent_coin_offline);
            TalentHelper helper = TalentHelper.INSTANCE;
            int[] levels = helper.getLevels(info.getId());
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
        
        /**
         * Same sequence as createHp, keyed by ID_COIN_ONLINE.
         */
        public final cn.weltalia.app.no.war.info.TalentsInfo createCoinOnLine() {
            TalentsInfo info = new TalentsInfo();
            info.setId(ID_COIN_ONLINE);
            info.setSubTitleId(R.string.talent_coin_online_subtitle);
            info.setTitleId(R.string.talent_coin_online_title);
            info.setIconId(R.drawable.ic_talent_coin_online);
            TalentHelper helper = TalentHelper.INSTANCE;
            int[] levels = helper.getLevels(info.getId());
            info.setLevel(levels[0]);
            info.setMaxLevel(levels[1]);
            info.setCoin(helper.getUpgradeCoin(info.getLevel(), info.getId()));
            return info;
        }
    }
}
