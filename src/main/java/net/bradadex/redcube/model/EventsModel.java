/*
 * Gson target for a match incident reply: BaseModel's code and msg, then home and guest incident
 * lists. Each incident holds its time, type and player name as strings.
 */
package net.bradadex.redcube.model;

import java.util.List;

import net.bradadex.redcube.network.model.BaseModel;

public class EventsModel extends BaseModel {
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Either list stays null when the reply omits it; SaiContentAdapter.events treats null as
         * no incidents.
         */
        List<Incident> home_team_incident_list;
        List<Incident> guest_team_incident_list;

        public List<Incident> getHome_team_incident_list() {
            return home_team_incident_list;
        }

        public List<Incident> getGuest_team_incident_list() {
            return guest_team_incident_list;
        }
    }

    public static class Incident {
        String time;
        String type;
        String player_name;

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getPlayer_name() {
            return player_name;
        }
    }
}
