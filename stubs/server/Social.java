// The maker's backend's replacement: questions and answers (SocialQAService, HomePageService) and diagnosis plans (SocialDiagService).
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Questions (type 11: the topics of the "interact" list) and their answers, each with attachments
 * that get ids of their own. Only the author changes or removes a question or answer. Diagnosis
 * plans are the maker's campaigns; nothing creates one here, so their lists stay empty.
 */
final class Social {
    private static final String QA = "social/qa/";
    private static final String ANSWER = QA + "question/{id}/answer/{aid}";

    private Social() {
    }

    static void routes() {
        on("PUT", QA + "question/commit", c -> {
            JsonObject owner = c.owner(), body = c.obj();
            Date now = new Date();
            JsonObject q = obj("id", nextId(), "type", body.get("type"), "title", str(body, "title"), "content", str(body, "content"),
                    "create_time", now, "update_time", now, "_look", 0);
            List<Object> ids = attach(q, body.getAsJsonArray("attachments"));
            table("questions").add(Accounts.stamp(q, owner, "owner_id", "owner_logon_name", "owner_nickname", "owner_avatar_id", "owner_avatar_url"));
            Accounts.act(owner, 1, question(q, 0));
            return obj("id", q.get("id"), "attachment_ids", ids);
        });
        on("PUT", QA + "question/{id}/answer/commit", c -> {
            JsonObject owner = c.owner(), body = c.obj(), q = question(c);
            JsonObject a = obj("id", nextId(), "content", str(body, "content"), "create_time", new Date(), "_q", q.get("id"));
            List<Object> ids = attach(a, body.getAsJsonArray("attachments"));
            table("answers").add(Accounts.stamp(a, owner, "owner_id", "owner_logon_name", "owner_nickname", "owner_avatar_id", "owner_avatar_url"));
            q.add("update_time", json(new Date()));
            Accounts.act(owner, 2, answer(a));
            return obj("id", a.get("id"), "attachment_ids", ids);
        });
        on("PUT", QA + "question/{id}/addlookup", c -> {
            JsonObject q = question(c);
            q.addProperty("_look", (int) num(q, "_look") + 1);
            return null;
        });
        for (String target : new String[]{QA + "question/{id}", ANSWER}) {
            on("PUT", target + "/appendattachments", c -> {
                JsonObject t = mine(c);
                return obj("id", t.get("id"), "attachment_ids", attach(t, c.array()));
            });
            on("PUT", target + "/attacchupdate", c -> {
                JsonObject t = mine(c);
                t.add("attachments", new JsonArray());
                attach(t, c.array());
                return null;
            });
            on("PUT", target + "/contentupdate", c -> edit(c, false));
            on("PUT", target + "/update", c -> edit(c, true));
            on("DELETE", target, c -> {
                JsonObject t = mine(c);
                table(c.var("aid") == null ? "questions" : "answers").remove(t);
                if (c.var("aid") == null)
                    table("answers").removeIf(a -> num(a, "_q") == num(t, "id"));
                return null;
            });
            on("DELETE", target + "/attachmentIds", c -> {
                mine(c).add("attachments", new JsonArray());
                return null;
            });
            on("DELETE", target + "/attachmentIds/{ids}", c -> {
                List<String> ids = List.of(c.var("ids").split(","));
                mine(c).getAsJsonArray("attachments").asList().removeIf(x -> ids.contains(str(x.getAsJsonObject(), "id")));
                return null;
            });
        }
        on("GET", QA + "question/{id}", c -> question(question(c), c.q("limit", Integer.MAX_VALUE)));
        on("GET", QA + "questions/answer/{id}", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : slice(answersOf(question(c)), c))
                list.add(out(a));
            return list;
        });
        on("GET", QA + "v2", c -> questions(c, false));
        on("GET", QA + "interact", c -> questions(c, true));
        on("GET", QA + "categorys/{id}", c -> page(table("categories"), c));
        on("GET", QA + "answers/owners", Social::ranking);
        on("GET", QA + "questions/{owner}", c -> {
            int owner = Accounts.id(found(Accounts.byId(c.intVar("owner")), "owner"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : select(table("questions"), q -> num(q, "owner_id") == owner))
                list.add(question(q, 0));
            list.sort(newest("create_time"));
            return page(list, c);
        });
        on("GET", QA + "answers/{owner}", c -> {
            int owner = Accounts.id(found(Accounts.byId(c.intVar("owner")), "owner"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : select(table("answers"), a -> num(a, "owner_id") == owner))
                list.add(answer(a));
            list.sort(newest("create_time"));
            return page(list, c);
        });

        String diag = "social/diag";
        on("GET", diag, c -> page(table("plans"), c));
        on("GET", diag + "/vehicle/{vid}/plans", c -> page(select(table("plans"), p -> c.var("vid").equals(str(p, "_vid"))), c));
        for (String[] plan : new String[][]{{"GET", "/plan/{plan}/participates"}, {"GET", "/vehicle/{vid}/plan/{plan}/participate"},
                {"PUT", "/vehicle/{vid}/joinplan/{plan}"}, {"DELETE", "/vehicle/{vid}/joinplan/{plan}"},
                {"POST", "/vehicle/{vid}/plan/{plan}/report"}, {"POST", "/vehicle/{vid}/plan/{plan}/sumup"},
                {"DELETE", "/vehicle/{vid}/plan/{plan}/planitemid/{item}/report/{sample}"}})
            on(plan[0], diag + plan[1], c -> found(find(table("plans"), p -> str(p, "id").equals(c.var("plan"))), "plan"));
    }

    /** Gives the attachments ids and adds them to the question's or answer's; answers the new ids. */
    private static List<Object> attach(JsonObject target, JsonArray attachments) {
        if (!target.has("attachments"))
            target.add("attachments", new JsonArray());
        List<Object> ids = new ArrayList<>();
        if (attachments != null)
            for (JsonElement e : attachments) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("id", nextId());
                target.getAsJsonArray("attachments").add(a);
                ids.add(a.get("id").getAsInt());
            }
        return ids;
    }

    private static JsonObject question(Call c) {
        return found(find(table("questions"), q -> num(q, "id") == c.intVar("id")), "question");
    }

    /** The question or answer the path names, if it is the caller's. */
    private static JsonObject mine(Call c) {
        JsonObject q = question(c);
        JsonObject t = c.var("aid") == null ? q
                : found(find(answersOf(q), a -> num(a, "id") == c.intVar("aid")), "answer");
        if (num(t, "owner_id") != Accounts.id(c.owner()))
            throw new Fail(403, "it is another owner's");
        return t;
    }

    private static Object edit(Call c, boolean withAttachments) {
        JsonObject t = mine(c), body = c.obj();
        for (String key : new String[]{"type", "title", "content"})
            if (body.has(key) && (key.equals("content") || c.var("aid") == null))
                t.add(key, body.get(key));
        if (withAttachments) {
            t.add("attachments", new JsonArray());
            attach(t, body.getAsJsonArray("attachments"));
        }
        question(c).add("update_time", json(new Date()));
        return null;
    }

    private static List<JsonObject> answersOf(JsonObject q) {
        List<JsonObject> list = select(table("answers"), a -> num(a, "_q") == num(q, "id"));
        list.sort(Comparator.comparing((JsonObject a) -> num(a, "id")));
        return list;
    }

    /** SocialQuestionQueryItemModel: the question, its answer count, and its first answers. */
    private static JsonObject question(JsonObject q, int answers) {
        List<JsonObject> all = answersOf(q);
        JsonObject out = out(q);
        out.addProperty("answer_count", all.size());
        if (answers > 0)
            out.add("answers", json(all.subList(0, Math.min(answers, all.size()))));
        return out;
    }

    /** SocialAnswerQueryItemModel: the answer with its question. */
    private static JsonObject answer(JsonObject a) {
        JsonObject out = out(a);
        JsonObject q = find(table("questions"), x -> num(x, "id") == num(a, "_q"));
        if (q != null)
            out.add("question_obj", question(q, 0));
        return out;
    }

    /**
     * The questions a list asks for: by type (the topics for "interact"), title, the caller's own, and
     * queryType: 0 most answered, 1 last changed, 2 most looked at, 3 unanswered, 4 answered, 6 random.
     */
    private static Object questions(Call c, boolean topics) {
        String title = c.q("title");
        int type = c.q("questionType", -1), query = c.q("queryType", 1);
        int me = "1".equals(c.q("isMySelf")) ? Accounts.id(c.owner()) : -1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : table("questions")) {
            int answers = answersOf(q).size();
            if ((topics ? num(q, "type") == 11 : type < 0 || num(q, "type") == type)
                    && (title == null || String.valueOf(str(q, "title")).contains(title) || String.valueOf(str(q, "content")).contains(title))
                    && (me < 0 || num(q, "owner_id") == me) && (query != 3 || answers == 0) && (query != 4 || answers > 0))
                list.add(q);
        }
        list.sort(newest("update_time"));
        if (query == 0)
            list.sort(Comparator.comparingInt((JsonObject q) -> answersOf(q).size()).reversed());
        else if (query == 2)
            list.sort(Comparator.comparingDouble((JsonObject q) -> num(q, "_look")).reversed());
        else if (query == 6)
            Collections.shuffle(list);
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject q : list)
            models.add(question(q, 0));
        return page(models, c);
    }

    /** SocialQuestionQueryOwnerModels: the owners with the most answers between startTime and endTime (seconds). */
    private static Object ranking(Call c) {
        Date start = new Date(c.q("startTime", 0) * 1000L), end = new Date(c.q("endTime", Integer.MAX_VALUE) * 1000L);
        Map<Integer, Integer> counts = new TreeMap<>();
        for (JsonObject a : table("answers"))
            if (within(a, "create_time", start, end))
                counts.merge((int) num(a, "owner_id"), 1, Integer::sum);
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet())
            list.add(Accounts.stamp(obj("answer_cnt", String.valueOf(e.getValue())), Accounts.byId(e.getKey()),
                    "owner_id", "owner_logon_name", "owner_nickname", "owner_avatar_id", "owner_avatar_url"));
        list.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "answer_cnt")).reversed());
        return page(list, c);
    }
}
