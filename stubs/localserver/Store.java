// Stands in for the app's API server: the in-memory state of the local server (users, sessions,
// posts, comments, topics, labels, notices, the chat group), seeded from seed.json.
package localserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        long id;
        String mobile = "";
        String nickname = "";
        int gender;
        String birthday = "";
        String university_name = "";
        String entrance_at = "";
        String signature = "";
        String college = "";
        String head_img_url = "";
        String third_from = "0";
        String open_id = "";
        int is_label;
        int is_user_info;
        Set<Integer> labels = new LinkedHashSet<>();
    }

    static final class Post {
        String id;
        long user_id;
        String title = "";
        String content = "";
        List<String> files = new ArrayList<>();
        List<Integer> labels = new ArrayList<>();
        List<Integer> topics = new ArrayList<>();
        Set<Long> likes = new LinkedHashSet<>();
        Set<Long> collects = new LinkedHashSet<>();
        int shares;
        int views;
        int is_top;
        int minutes_ago;
        long created;
        boolean deleted;
    }

    static final class Comment {
        String id;
        String post_id;
        long user_id;
        String top_id = "0";
        String parent_id = "0";
        String content = "";
        long created;
        boolean deleted;
    }

    static final class Topic {
        int id;
        String title = "";
        String content = "";
        String img_url = "";
        int is_top;
        int is_hot;
        Set<Long> visitors = new LinkedHashSet<>();
    }

    static final class Label {
        int id;
        String title = "";
        String img_url = "";
        List<Label> children = new ArrayList<>();
    }

    static final class School {
        int id;
        String name = "";
        String name_abbr = "";
        String address = "";
        String logo_img_url = "";
    }

    static final class Tab {
        String name = "";
        String tab = "";
        List<Tab> children = new ArrayList<>();
    }

    static final class App {
        String version = "";
        int is_forced;
        String desc = "";
        String img_url = "";
        String im_app_id = "";
    }

    static final class Advert {
        String id = "";
        String name = "";
        int type;
        String params = "";
        String img_url = "";
        Set<Long> read = new LinkedHashSet<>();
    }

    static final class Group {
        int id;
        String group_id = "";
        String name = "";
        String notification = "";
        /** The IM group's members: the seed's, then each user who joins through the IM service. */
        Set<Long> members = new LinkedHashSet<>();
    }

    /** kind: system, like, collect, comment, follow. */
    static final class Notice {
        String id;
        String kind = "system";
        long to;
        long from;
        String post_id = "";
        String comment_id = "";
        String title = "";
        String content = "";
        int type = 1;
        Map<String, String> params = new LinkedHashMap<>();
        String img_url = "";
        long created;
        Set<Long> read = new LinkedHashSet<>();
    }

    static final class ChatMessage {
        long seq;
        long user_id;
        String text = "";
        long time;
    }

    static final class Upload {
        String id;
        String name;
        String contentType;
        byte[] data;
        String url;
        String width = "0";
        String height = "0";
    }

    static final class Follow {
        long from;
        long to;
        long created;

        Follow(long from, long to, long created) {
            this.from = from;
            this.to = to;
            this.created = created;
        }
    }

    /** The layout of seed.json. */
    static final class Seed {
        App app;
        List<School> schools;
        List<Label> labels;
        List<Topic> topics;
        List<Tab> tabs;
        Advert advert;
        Group group;
        List<Notice> notices;
        List<User> users;
        List<Post> posts;
        List<Comment> comments;
        List<ChatMessage> messages;
        List<long[]> follows;
    }

    final SecureRandom random = new SecureRandom();
    final Seed seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Label> labels = new LinkedHashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<ChatMessage> messages = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Per user and feed tab, the ids of the posts already handed out since the client's list began. */
    final Map<String, Set<String>> delivered = new HashMap<>();
    long nextUserId = 10001;
    int nextId = 1;

    Store(String seedJson) {
        seed = new Gson().fromJson(seedJson, Seed.class);
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Label l : seed.labels) {
            labels.put(l.id, l);
            for (Label c : l.children) labels.put(c.id, c);
        }
        for (Topic t : seed.topics) topics.put(t.id, t);
        // Posts take the ids 1, 2, ... in seed order; the seed's comments name them so.
        for (Post p : seed.posts) {
            p.id = newId();
            p.created = now - p.minutes_ago * 60000L;
            posts.put(p.id, p);
        }
        for (Comment c : seed.comments) {
            c.id = newId();
            c.created = now - 60000L;
            comments.put(c.id, c);
        }
        for (long[] f : seed.follows) follows.add(new Follow(f[0], f[1], now));
        for (Notice n : seed.notices) {
            n.id = newId();
            n.created = now;
            notices.add(n);
        }
        for (ChatMessage m : seed.messages) {
            m.seq = messages.size() + 1;
            m.time = now / 1000 - 60;
            messages.add(m);
        }
    }

    /** seed.json: from the class path, else from stubs/localserver/ above the compiled classes or the working folder. */
    static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            File found = null;
            File dir = null;
            try {
                dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (Exception ignored) {
                // Falls back to the working folder below.
            }
            for (File d = dir; d != null && found == null; d = d.getParentFile()) {
                File f = new File(d, "stubs/localserver/seed.json");
                if (f.isFile()) found = f;
            }
            if (found == null) found = new File(System.getProperty("user.dir"), "stubs/localserver/seed.json");
            in = new FileInputStream(found);
        }
        try (InputStream s = in) {
            return new String(ApiServer.read(s), StandardCharsets.UTF_8);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int start, int limit) {
        int from = Math.max(0, Math.min(start, all.size()));
        return new ArrayList<>(all.subList(from, Math.max(from, Math.min(all.size(), from + Math.max(0, limit)))));
    }

    boolean follows(long from, long to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return true;
        return false;
    }

    List<Comment> liveComments(String postId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (!c.deleted && c.post_id.equals(postId)) out.add(c);
        return out;
    }

    /** Unread notices of one kind for a user, or of every kind when kind is null. */
    List<Notice> noticesFor(long userId, String kind) {
        List<Notice> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            boolean mine = "system".equals(n.kind) ? n.to == 0 || n.to == userId : n.to == userId;
            if (mine && (kind == null || kind.equals(n.kind))) out.add(n);
        }
        return out;
    }

    void notice(String kind, long to, long from, String postId, String commentId, String content) {
        if (to == from) return;
        Notice n = new Notice();
        n.id = newId();
        n.kind = kind;
        n.to = to;
        n.from = from;
        n.post_id = postId;
        n.comment_id = commentId;
        n.content = content;
        n.created = System.currentTimeMillis();
        notices.add(n);
    }

    int heat(Post p) {
        return p.likes.size() + p.collects.size() + 2 * liveComments(p.id).size() + p.shares;
    }
}
