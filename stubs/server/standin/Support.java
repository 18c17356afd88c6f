/*
 * Part of the backend stand-in (stubs/server): the live support chat between retailers and helpdesk users.
 * The helpdesk side is plain URLs of the stand-in (see Server): /helpdesk/online, /helpdesk/messages,
 * /helpdesk/send and /helpdesk/offline, each with agent=NAME.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Support {

    private final State state;
    /** Helpdesk users online: name -> guid. */
    private final Map<String, String> agents = new LinkedHashMap<String, String>();
    /** Open sessions: retailer guid -> helpdesk guid, and back. */
    private final Map<String, String> peers = new LinkedHashMap<String, String>();
    private final Map<String, String> nicks = new LinkedHashMap<String, String>();
    /** Messages not yet read, by receiver guid: "sender|text". */
    private final Map<String, List<String>> inbox = new LinkedHashMap<String, List<String>>();

    Support(State state) {
        this.state = state;
    }

    /** ValidateRetailerMobile.aspx?msg=USER MOBILE */
    String validate(String[] w) {
        State.Retailer r = state.retailers.get(w[0]);
        return r != null && w.length > 1 && r.mobile.equals(w[1]) ? "Valid" : "Invalid Authentication.";
    }

    Object soap(String method, Map<String, String> p) {
        switch (method) {
            case "GetCategories": {
                List<String> list = new ArrayList<String>();
                for (String[] c : state.supportCategories) list.add("Category," + c[0] + "|" + c[1]);
                return list;
            }
            case "CreateUniqueKey":
                return UUID.randomUUID().toString();
            case "StartSessionWithGuid": {
                if (agents.isEmpty()) return "X|SORRY, NO HELPDESK USER ONLINE.";
                String agent = agents.values().iterator().next();
                String retailer = p.get("RetailerGuid");
                peers.put(retailer, agent);
                peers.put(agent, retailer);
                nicks.put(retailer, p.get("NickName"));
                return "OK|" + agent;
            }
            case "SendMessage":
                if (!p.get("ToGuid").equals(peers.get(p.get("FromGuid")))) return "No session";
                deliver(p.get("ToGuid"), nicks.get(p.get("FromGuid")) + "|" + p.get("Message"));
                return "OK";
            case "GetMessages": {
                List<String> messages = inbox.remove(p.get("ReceiverGUID"));
                return messages == null ? new ArrayList<String>() : messages;
            }
            case "DisconnectSession": {
                String peer = peers.remove(p.get("myGuid"));
                if (peer != null) {
                    peers.remove(peer);
                    deliver(peer, nicks.get(p.get("myGuid")) + "|has left the chat");
                }
                return "OK";
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /** The helpdesk user's side: online, messages (read and cleared), send (to the chatting retailer), offline. */
    String helpdesk(String action, Map<String, String> q) {
        String name = q.get("agent");
        if (action.equals("online")) {
            if (!agents.containsKey(name)) agents.put(name, UUID.randomUUID().toString());
            return agents.get(name);
        }
        String guid = agents.get(name);
        if (guid == null) return "Not online";
        if (action.equals("offline")) {
            agents.remove(name);
            return "Offline";
        }
        if (action.equals("messages")) {
            List<String> messages = inbox.remove(guid);
            return messages == null ? "" : String.join("\n", messages);
        }
        if (action.equals("send")) {
            String retailer = peers.get(guid);
            if (retailer == null) return "No session";
            deliver(retailer, name + "|" + q.get("text"));
            return "OK";
        }
        return "Unknown action";
    }

    private void deliver(String to, String message) {
        List<String> list = inbox.get(to);
        if (list == null) inbox.put(to, list = new ArrayList<String>());
        list.add(message);
    }
}
