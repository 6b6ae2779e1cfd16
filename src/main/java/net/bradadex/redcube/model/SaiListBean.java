/*
 * Gson target for one match in a match list. It holds ids and state, league, team names, logos and
 * ranks, scores, cards, odds under Odds with Crown and Dxq, and two counters. Field names are the
 * JSON keys themselves, since Gson maps by name and no field carries an annotation. Only following
 * and _openOnLive have setters, so the follow state and the open state of the row's live panel can
 * be changed on the bean in place.
 */
package net.bradadex.redcube.model;

/**
 * A bare new SaiListBean() has every reference null and every number 0, and both flags false.
 */
public class SaiListBean {
    /**
     * Passed as the match_id extra when a row opens SaiDescActivity.
     */
    int match_id;
    /**
     * Passed as the match_state extra as well; after polling, the rows on top all hold a value
     * above 0.
     */
    int match_state;
    String match_state_cn;
    String match_time;
    String league_name;
    String home_name;
    String guest_name;
    String home_logo;
    String guest_logo;
    String home_rank;
    String guest_rank;
    /**
     * Scores and card counts are ints, so a key missing from the reply reads as 0 rather than
     * null.
     */
    int home_score;
    int guest_score;
    String half_score;
    String corners;
    int home_red;
    int home_yellow;
    int guest_red;
    int guest_yellow;
    int is_jz;
    String jz_code;
    int is_bd;
    String bd_code;
    int plan_total;
    int qb_total;
    Odds odds;
    /**
     * Flipped through setFollowing; it stays false when a follow request is refused or fails.
     */
    boolean following;
    /**
     * Read and written only through get_openOnLive and set_openOnLive, and false until set.
     */
    boolean _openOnLive;

    public int getMatch_id() {
        return match_id;
    }

    public int getMatch_state() {
        return match_state;
    }

    public String getMatch_state_cn() {
        return match_state_cn;
    }

    public String getMatch_time() {
        return match_time;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getHome_name() {
        return home_name;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public String getHome_logo() {
        return home_logo;
    }

    public String getGuest_logo() {
        return guest_logo;
    }

    public String getHome_rank() {
        return home_rank;
    }

    public String getGuest_rank() {
        return guest_rank;
    }

    public int getHome_score() {
        return home_score;
    }

    public int getGuest_score() {
        return guest_score;
    }

    public String getHalf_score() {
        return half_score;
    }

    public String getCorners() {
        return corners;
    }

    public int getHome_red() {
        return home_red;
    }

    public int getHome_yellow() {
        return home_yellow;
    }

    public int getGuest_red() {
        return guest_red;
    }

    public int getGuest_yellow() {
        return guest_yellow;
    }

    public int getIs_jz() {
        return is_jz;
    }

    public String getJz_code() {
        return jz_code;
    }

    public int getIs_bd() {
        return is_bd;
    }

    public String getBd_code() {
        return bd_code;
    }

    public int getPlan_total() {
        return plan_total;
    }

    public int getQb_total() {
        return qb_total;
    }

    public Odds getOdds() {
        return odds;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean get_openOnLive() {
        return _openOnLive;
    }

    public void set_openOnLive(boolean openOnLive) {
        _openOnLive = openOnLive;
    }

    /**
     * Odds, Crown and Dxq keep every value as the string the reply gives, and any of them is null
     * when the reply omits it.
     */
    public static class Odds {
        Crown crown;
        Dxq dxq;

        public Crown getCrown() {
            return crown;
        }

        public Dxq getDxq() {
            return dxq;
        }
    }

    public static class Crown {
        String timely_master;
        String timely;
        String timely_guest;

        public String getTimely_master() {
            return timely_master;
        }

        public String getTimely() {
            return timely;
        }

        public String getTimely_guest() {
            return timely_guest;
        }
    }

    public static class Dxq {
        String timely_big;
        String timely;
        String timely_small;

        public String getTimely_big() {
            return timely_big;
        }

        public String getTimely() {
            return timely;
        }

        public String getTimely_small() {
            return timely_small;
        }
    }
}
