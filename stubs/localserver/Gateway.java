// Stands in for the app's API server: the methods of index.php?r=/api/gateway, each answered from
// the Store and the request.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static localserver.Store.obj;
import static localserver.Store.page;
import static localserver.Store.time;

final class Gateway {

    /** A reply with err other than 0. */
    static final class ApiError extends RuntimeException {
        final int err;

        ApiError(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    /** The request's params, read leniently: absent or null values read as "" or the default. */
    static final class Params {
        final JsonObject json;

        Params(JsonObject json) {
            this.json = json == null ? new JsonObject() : json;
        }

        String str(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = json.get(key);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            return out;
        }
    }

    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "sms.send", "user.login", "user.third", "school.list", "app.booted", "advertising.info", "home.index",
            "label.list", "topic.index", "topic.pagination", "topic.post", "topic.share", "post.detail",
            "post.recommend", "post.comment.pagination", "post.comment.children-pagination", "user.user-center",
            "feedback.submit"));

    private final Store s;
    private final String base;
    private final String downloadBase;
    private final String signSecret;

    Gateway(Store store, String baseUrl, String downloadBaseUrl) {
        s = store;
        base = baseUrl;
        downloadBase = downloadBaseUrl;
        signSecret = store.newToken();
    }

    /** Answers one gateway call: the data of a reply with err 0, or throws ApiError. */
    Object call(String method, Params p, String token, String device) {
        Long uid = s.sessions.get(token == null ? "" : token);
        Store.User me = uid == null ? null : s.users.get(uid);
        if (!known(method)) throw new ApiError(404, "未知的接口: " + method);
        if (me == null && !PUBLIC.contains(method)) throw new ApiError(403, "登录已过期，请重新登录");
        switch (method) {
            case "sms.send": return smsSend(p);
            case "user.login": return login(p);
            case "user.third": return third(p);
            case "user.modify-user": return modifyUser(me, p, token);
            case "user.user-info": return obj("token", token, "user_info", userInfo(me));
            case "user.logout": s.sessions.remove(token); return obj();
            case "user.user-center": return userCenter(me, p);
            case "user.follow": return follow(me, p);
            case "user.fans-list": return userList(me, p, false, false);
            case "user.followed-list": return userList(me, p, true, false);
            case "message.notice.follow": return userList(me, p, false, true);
            case "label.list": return labelList(me);
            case "label.submit": return labelSubmit(me, p);
            case "school.list": return schoolList();
            case "home.index": return obj("tabs", s.seed.tabs);
            case "home.morev2": return homeMore(me, p);
            case "post.mine": return postMine(me, p);
            case "post.collected.mine": return postCollected(me, p);
            case "post.recommend": return postRecommend(me, p);
            case "post.detail": return postDetail(me, p);
            case "post.submit": case "post.update": return postSubmit(me, p, method.equals("post.update"));
            case "post.delete": return postDelete(me, p);
            case "post.like": case "post.unlike": case "post.collect": case "post.uncollect": return postMark(me, p, method);
            case "post.share": post(p.str("post_id")).shares++; return obj();
            case "post.comment.pagination": return comments(p);
            case "post.comment.children-pagination": return children(p);
            case "post.comment.submit": return commentSubmit(me, p);
            case "post.comment.delete": return commentDelete(me, p);
            case "message.notice.home": return noticeHome(me);
            case "message.notice.remind": return obj("notice_num", unread(me, null));
            case "message.notice.list": return noticeList(me, p);
            case "message.notice.like": case "message.notice.comment": return noticeActs(me, p, method.endsWith("like"));
            case "message.notice.read": return noticeRead(me, p);
            case "app.booted": return appBooted(device);
            case "advertising.info": return advertising(me);
            case "advertising.log": if (p.str("advertising_id").equals(s.seed.advert.id)) s.seed.advert.read.add(me.id); return obj();
            case "topic.pagination": return topicPage(p);
            case "topic.index": return topicIndex();
            case "topic.post": return topicPosts(me, p);
            case "topic.share": return topicShare(p);
            case "topic-log.add": topic(p.num("topic_id", 0)).visitors.add(me.id); return obj();
            case "im.sign": return imSign(me);
            case "im.group.chat-list": return chatList(me, p);
            case "im.group.get-member-list": return members(p);
            case "im.university": return university(me);
            case "feedback.submit": return feedback(me, p);
            case "reported.submit": return report(me, p);
            default: throw new ApiError(404, "未知的接口: " + method);
        }
    }

    static boolean known(String method) {
        return PUBLIC.contains(method) || Arrays.asList("user.modify-user", "user.user-info", "user.logout", "user.follow",
                "user.fans-list", "user.followed-list", "message.notice.follow", "label.submit", "home.morev2", "post.mine",
                "post.collected.mine", "post.submit", "post.update", "post.delete", "post.like", "post.unlike", "post.collect",
                "post.uncollect", "post.share", "post.comment.submit", "post.comment.delete", "message.notice.home",
                "message.notice.remind", "message.notice.list", "message.notice.like", "message.notice.comment",
                "message.notice.read", "advertising.log", "topic-log.add", "im.sign", "im.group.chat-list",
                "im.group.get-member-list", "im.university", "reported.submit").contains(method);
    }

    // ---- users and sessions

    private Object smsSend(Params p) {
        String mobile = p.str("mobile").replaceAll("\\D", "");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(1, "手机号格式错误");
        String code = String.format("%04d", s.random.nextInt(10000));
        s.smsCodes.put(mobile, code);
        // Unlike a real sms.send, which texts the code to the phone, this stub only prints it to
        // standard output, so a tester reads the code from the server's console before calling
        // user.login.
        System.out.println("[api-server] SMS code for " + mobile + ": " + code);
        return obj("msg", "验证码已发送至" + mobile);
    }

    private Object login(Params p) {
        String mobile = p.str("mobile").replaceAll("\\D", "");
        String code = s.smsCodes.get(mobile);
        if (code == null || !code.equals(p.str("captcha"))) throw new ApiError(1, "验证码错误");
        s.smsCodes.remove(mobile);
        Store.User u = null;
        for (Store.User x : s.users.values()) if (x.mobile.equals(mobile)) u = x;
        if (u == null) {
            u = new Store.User();
            u.id = s.nextUserId++;
            u.mobile = mobile;
            u.nickname = p.str("nick_name");
            u.head_img_url = p.str("head_img_url");
            u.gender = gender(p.str("gender"));
            s.users.put(u.id, u);
        }
        String from = p.str("third_from");
        if (!from.isEmpty() && !from.equals("0") && !p.str("open_id").isEmpty()) {
            u.third_from = from;
            u.open_id = p.str("open_id");
        }
        String token = s.newToken();
        s.sessions.put(token, u.id);
        return obj("token", token, "user_info", userInfo(u));
    }

    private Object third(Params p) {
        String from = p.str("third_from");
        String openId = p.str("open_id").isEmpty() ? p.str("union_id") : p.str("open_id");
        for (Store.User u : s.users.values()) {
            if (u.third_from.equals(from) && u.open_id.equals(openId) && !openId.isEmpty()) {
                String token = s.newToken();
                s.sessions.put(token, u.id);
                return obj("token", token, "user_info", userInfo(u),
                        "third_info", obj("is_third", 1, "id", String.valueOf(u.id), "open_id", openId, "third_from", from));
            }
        }
        return obj("third_info", obj("is_third", 0, "id", "", "open_id", openId, "third_from", from));
    }

    private Object modifyUser(Store.User me, Params p, String token) {
        if (!p.str("nick_name").isEmpty()) me.nickname = p.str("nick_name");
        if (!p.str("gender").isEmpty()) me.gender = gender(p.str("gender"));
        if (!p.str("birthday").isEmpty()) me.birthday = p.str("birthday");
        if (!p.str("university_name").isEmpty()) me.university_name = p.str("university_name");
        if (!p.str("entrance_at").isEmpty()) me.entrance_at = p.str("entrance_at");
        if (p.json.has("signature")) me.signature = p.str("signature");
        if (p.json.has("college")) me.college = p.str("college");
        if (!p.str("image").isEmpty()) {
            byte[] data = java.util.Base64.getMimeDecoder().decode(p.str("image"));
            String ext = p.str("ext").isEmpty() ? "png" : p.str("ext").replace(".", "");
            me.head_img_url = store(data, "head." + ext, "image/" + ext).url;
        }
        if (!me.nickname.isEmpty() && me.gender != 0 && !me.university_name.isEmpty() && !me.entrance_at.isEmpty()) {
            me.is_user_info = 1;
        }
        return obj("token", token, "user_info", userInfo(me));
    }

    private Object userCenter(Store.User me, Params p) {
        Store.User u = p.num("user_id", 0) == 0 ? me : s.users.get((long) p.num("user_id", 0));
        if (u == null) throw me == null ? new ApiError(403, "登录已过期，请重新登录") : new ApiError(1, "用户不存在");
        int fans = 0;
        int followed = 0;
        for (Store.Follow f : s.follows) {
            if (f.to == u.id) fans++;
            if (f.from == u.id) followed++;
        }
        int received = 0;
        for (Store.Post x : s.posts.values()) if (!x.deleted && x.user_id == u.id) received += x.likes.size() + x.collects.size();
        boolean self = me != null && me.id == u.id;
        return obj("user_info", obj("user_id", u.id, "nickname", u.nickname, "head_img_url", url(u.head_img_url),
                "gender", u.gender, "signature", u.signature, "university_name", u.university_name,
                "follow_num", followed, "fans_num", fans, "like_collenct_num", received, "is_self", self ? 1 : 0,
                "is_followed", me != null && s.follows(me.id, u.id) ? 1 : 0));
    }

    private Object follow(Store.User me, Params p) {
        Store.User u = s.users.get(Long.parseLong("0" + p.str("followed_user_id").replaceAll("\\D", "")));
        if (u == null) throw new ApiError(1, "用户不存在");
        if (u.id == me.id) throw new ApiError(1, "不能关注自己");
        boolean on = !p.str("type").equals("0");
        if (on && !s.follows(me.id, u.id)) {
            s.follows.add(new Store.Follow(me.id, u.id, System.currentTimeMillis()));
            s.notice("follow", u.id, me.id, "", "", "开始关注你了");
        } else if (!on) {
            s.follows.removeIf(f -> f.from == me.id && f.to == u.id);
        }
        return obj();
    }

    /** Who I follow (following), my fans, or who followed me by my follow notices (marked read); newest first. */
    private Object userList(Store.User me, Params p, boolean following, boolean notices) {
        List<Store.Follow> rows = new ArrayList<>();
        if (notices) {
            for (Store.Notice n : s.noticesFor(me.id, "follow")) {
                n.read.add(me.id);
                rows.add(new Store.Follow(n.from, me.id, n.created));
            }
        } else {
            for (int i = s.follows.size() - 1; i >= 0; i--) {
                Store.Follow f = s.follows.get(i);
                if (following ? f.from == me.id : f.to == me.id) rows.add(f);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Follow f : page(rows, p.num("start", 0), p.num("limit", 10))) {
            Store.User u = s.users.get(following ? f.to : f.from);
            list.add(obj("id", u.id, "type", s.follows(me.id, u.id) ? 1 : 0, "nickname", u.nickname,
                    "img_url", url(u.head_img_url), "created_at", time(f.created), "university_name", u.university_name));
        }
        return obj("total", rows.size(), "user_list", list);
    }

    // ---- labels and schools

    private Object labelList(Store.User me) {
        List<Object> list = new ArrayList<>();
        for (Store.Label g : s.seed.labels) {
            List<Object> sons = new ArrayList<>();
            for (Store.Label c : g.children) sons.add(obj("id", c.id, "title", c.title));
            list.add(obj("id", g.id, "title", g.title, "img_url", url(g.img_url),
                    "is_followed", me != null && me.labels.contains(g.id) ? 1 : 0, "son_label_list", sons));
        }
        return obj("label_list", list);
    }

    private Object labelSubmit(Store.User me, Params p) {
        Set<Integer> ids = new LinkedHashSet<>();
        try {
            for (JsonElement e : new Gson().fromJson(p.str("ids"), JsonArray.class)) ids.add(e.getAsInt());
        } catch (RuntimeException e) {
            throw new ApiError(1, "标签格式有误");
        }
        ids.retainAll(s.labels.keySet());
        if (ids.isEmpty()) throw new ApiError(1, "请选择标签");
        me.labels = ids;
        me.is_label = 1;
        return obj();
    }

    private Object schoolList() {
        List<Object> list = new ArrayList<>();
        for (Store.School x : s.seed.schools) {
            list.add(obj("id", x.id, "name", x.name, "name_abbr", x.name_abbr, "address", x.address,
                    "logo_img_url", url(x.logo_img_url), "member_num", String.valueOf(schoolMembers(x.name).size())));
        }
        return obj("school", list);
    }

    private List<Store.User> schoolMembers(String school) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : s.users.values()) if (!school.isEmpty() && u.university_name.equals(school)) out.add(u);
        return out;
    }

    // ---- posts

    private List<Store.Post> live() {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : s.posts.values()) if (!p.deleted) out.add(p);
        out.sort(Comparator.comparingLong((Store.Post p) -> p.created).reversed());
        return out;
    }

    /** A post that is there; deleted ones are kept and read too when anyDeleted. */
    private Store.Post post(String id, boolean anyDeleted) {
        Store.Post p = s.posts.get(id);
        if (p == null || (p.deleted && !anyDeleted)) throw new ApiError(1, "该条动态已经不见了~");
        return p;
    }

    private Store.Post post(String id) {
        return post(id, false);
    }

    /**
     * The home feed of a tab: "school" = my school, "hot" = by heat, a number = posts with a label of
     * that group, anything else = newest first. A refresh (start 0) with has "1" hands out only posts
     * not yet handed out, since the client puts them above what it shows; has "0" starts over.
     */
    private Object homeMore(Store.User me, Params p) {
        String tab = p.str("child_tab").isEmpty() ? p.str("tab") : p.str("child_tab");
        List<Store.Post> all = live();
        if (tab.equals("school")) {
            all.removeIf(x -> !author(x).university_name.equals(me.university_name) || me.university_name.isEmpty());
        } else if (tab.equals("hot")) {
            all.sort(Comparator.comparingInt(s::heat).reversed());
        } else if (tab.matches("\\d+")) {
            Store.Label group = s.labels.get(Integer.parseInt(tab));
            Set<Integer> ids = new HashSet<>();
            if (group != null) for (Store.Label c : group.children) ids.add(c.id);
            all.removeIf(x -> Collections.disjoint(x.labels, ids));
        } else if (tab.equals("recommend") && !me.labels.isEmpty()) {
            all.sort(Comparator.comparingInt((Store.Post x) -> matchesInterest(me, x) ? 0 : 1));
        }
        String key = me.id + "/" + p.str("tab") + "/" + p.str("child_tab");
        Set<String> seen = s.delivered.computeIfAbsent(key, k -> new HashSet<>());
        if (p.num("start", 0) == 0 && !p.str("has").equals("1")) seen.clear();
        List<Object> list = new ArrayList<>();
        for (Store.Post x : all) {
            if (list.size() >= p.num("limit", 10)) break;
            if (seen.add(x.id)) list.add(feedItem(x, me));
        }
        return obj("list", list);
    }

    private boolean matchesInterest(Store.User me, Store.Post x) {
        for (int group : me.labels) {
            Store.Label g = s.labels.get(group);
            for (Store.Label c : g.children) if (x.labels.contains(c.id)) return true;
        }
        return false;
    }

    private Object postMine(Store.User me, Params p) {
        Store.User u = p.num("user_id", 0) == 0 ? me : s.users.get((long) p.num("user_id", 0));
        if (u == null) throw new ApiError(1, "用户不存在");
        List<Store.Post> mine = live();
        mine.removeIf(x -> x.user_id != u.id);
        List<Object> list = new ArrayList<>();
        for (Store.Post x : page(mine, p.num("start", 0), p.num("limit", 10))) list.add(postView(x, me));
        return obj("pagination", pagination(mine.size(), p, list), "user", userBrief(u));
    }

    private Object postCollected(Store.User me, Params p) {
        Store.User u = p.num("user_id", 0) == 0 ? me : s.users.get((long) p.num("user_id", 0));
        if (u == null) throw new ApiError(1, "用户不存在");
        List<Store.Post> kept = live();
        kept.removeIf(x -> !x.collects.contains(u.id));
        return obj("pagination", feedPage(kept, p, me));
    }

    /** Other posts sharing a label or topic with the post first, the rest by heat. */
    private Object postRecommend(Store.User me, Params p) {
        Store.Post of = post(p.str("post_id"), true);
        List<Store.Post> all = live();
        all.remove(of);
        all.sort(Comparator.comparingInt((Store.Post x) -> Collections.disjoint(x.labels, of.labels)
                && Collections.disjoint(x.topics, of.topics) ? 1 : 0).thenComparing(Comparator.comparingInt(s::heat).reversed()));
        return obj("pagination", feedPage(all, p, me));
    }

    private Object postDetail(Store.User me, Params p) {
        Store.Post x = post(p.str("post_id"), true);
        x.views++;
        Store.User author = author(x);
        return obj("is_followed", me != null && s.follows(me.id, author.id) ? 1 : 0, "user", userBrief(author),
                "post", postView(x, me), "share", share(x));
    }

    private Object postSubmit(Store.User me, Params p, boolean update) {
        if (p.str("content").isEmpty()) throw new ApiError(1, "请填写内容后再发布！");
        Store.Post x;
        if (update) {
            x = post(p.str("post_id"));
            if (x.user_id != me.id) throw new ApiError(1, "只能编辑自己的动态");
        } else {
            x = new Store.Post();
            x.id = s.newId();
            x.user_id = me.id;
            x.created = System.currentTimeMillis();
        }
        List<String> files = new ArrayList<>();
        JsonElement given = p.json.get("files");
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                Params f = new Params(e.getAsJsonObject());
                Store.Upload up = s.uploads.get(f.str("file_id"));
                if (up == null) throw new ApiError(1, "图片不存在: " + f.str("file_id"));
                if (!f.str("width").isEmpty()) up.width = f.str("width");
                if (!f.str("height").isEmpty()) up.height = f.str("height");
                files.add(up.id);
            }
        }
        List<Integer> labels = new ArrayList<>();
        for (String id : p.list("labels")) if (id.matches("\\d+") && s.labels.containsKey(Integer.parseInt(id))) labels.add(Integer.parseInt(id));
        List<Integer> topics = new ArrayList<>();
        for (String id : p.str("topic_ids").split(",")) if (id.trim().matches("\\d+") && s.topics.containsKey(Integer.parseInt(id.trim()))) topics.add(Integer.parseInt(id.trim()));
        x.title = p.str("title");
        x.content = p.str("content");
        x.files = files;
        x.labels = labels;
        x.topics = topics;
        s.posts.put(x.id, x);
        for (int t : topics) s.topics.get(t).visitors.add(me.id);
        return obj("post", obj("post_id", x.id, "type", "1", "user_id", me.id, "title", x.title, "content", x.content,
                "view_num", x.views, "commented_num", s.liveComments(x.id).size(), "liked_num", x.likes.size(),
                "collected_num", x.collects.size(), "img_num", files.size(), "reason", "", "is_published", 1, "status", 1,
                "published_at", time(x.created), "files", files, "labels", labels));
    }

    private Object postDelete(Store.User me, Params p) {
        Store.Post x = post(p.str("post_id"));
        if (x.user_id != me.id) throw new ApiError(1, "只能删除自己的动态");
        x.deleted = true;
        return obj();
    }

    private Object postMark(Store.User me, Params p, String method) {
        Store.Post x = post(p.str("post_id"));
        boolean like = method.endsWith("like");
        Set<Long> set = like ? x.likes : x.collects;
        if (method.contains(".un")) {
            set.remove(me.id);
        } else if (set.add(me.id)) {
            s.notice(like ? "like" : "collect", x.user_id, me.id, x.id, "", like ? "赞了你的动态" : "收藏了你的动态");
        }
        return obj();
    }

    // ---- comments

    private Object comments(Params p) {
        Store.Post x = post(p.str("post_id"), true);
        List<Store.Comment> top = new ArrayList<>();
        for (Store.Comment c : s.liveComments(x.id)) if (c.top_id.equals("0")) top.add(0, c);
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : page(top, p.num("start", 0), p.num("limit", 10))) list.add(commentItem(c, true));
        return obj("comments", obj("total", top.size(), "start", p.num("start", 0), "limit", p.num("limit", 10), "list", list));
    }

    private Object children(Params p) {
        List<Store.Comment> kids = replies(p.str("top_comment_id"));
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : page(kids, p.num("start", 0), p.num("limit", 10))) list.add(commentItem(c, false));
        return obj("comments", obj("total", kids.size(), "start", p.num("start", 0), "limit", p.num("limit", 10), "list", list));
    }

    private List<Store.Comment> replies(String topId) {
        List<Store.Comment> kids = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) if (!c.deleted && c.top_id.equals(topId)) kids.add(0, c);
        return kids;
    }

    /** A comment with its author and, for a top-level one, its first two replies (newest first). */
    private Object commentItem(Store.Comment c, boolean withChildren) {
        Map<String, Object> item = obj("user", userBrief(s.users.get(c.user_id)), "comment", obj("comment_id", c.id,
                "post_id", c.post_id, "user_id", c.user_id, "content", c.content, "created_at", time(c.created),
                "liked_num", 0, "is_liked", 0, "is_deleted", c.deleted ? 1 : 0));
        if (withChildren) {
            List<Store.Comment> kids = replies(c.id);
            List<Object> list = new ArrayList<>();
            for (Store.Comment k : page(kids, 0, 2)) list.add(commentItem(k, false));
            item.put("children", obj("total", kids.size(), "start", 0, "limit", 2, "list", list));
        }
        return item;
    }

    private Object commentSubmit(Store.User me, Params p) {
        Store.Post x = post(p.str("post_id"));
        if (p.str("content").isEmpty()) throw new ApiError(1, "评论内容不能为空");
        Store.Comment c = new Store.Comment();
        c.id = s.newId();
        c.post_id = x.id;
        c.user_id = me.id;
        c.content = p.str("content");
        c.created = System.currentTimeMillis();
        Store.Comment top = s.comments.get(p.str("top_comment_id"));
        if (!p.str("top_comment_id").equals("0") && !p.str("top_comment_id").isEmpty()) {
            if (top == null || top.deleted || !top.post_id.equals(x.id)) throw new ApiError(1, "该条评论已被删除");
            c.top_id = top.id;
            c.parent_id = s.comments.containsKey(p.str("parent_comment_id")) ? p.str("parent_comment_id") : top.id;
            Store.Comment parent = s.comments.get(c.parent_id);
            if (parent.user_id != x.user_id) s.notice("comment", parent.user_id, me.id, x.id, c.id, c.content);
        }
        s.comments.put(c.id, c);
        s.notice("comment", x.user_id, me.id, x.id, c.id, c.content);
        return commentItem(c, true);
    }

    private Object commentDelete(Store.User me, Params p) {
        Store.Comment c = s.comments.get(p.str("comment_id"));
        if (c == null || c.deleted) throw new ApiError(1, "该条评论已被删除");
        Store.Post x = s.posts.get(c.post_id);
        if (c.user_id != me.id && x.user_id != me.id) throw new ApiError(1, "只能删除自己的评论");
        c.deleted = true;
        for (Store.Comment k : s.comments.values()) if (k.top_id.equals(c.id)) k.deleted = true;
        return obj();
    }

    // ---- notices

    private int unread(Store.User me, String kind) {
        int n = 0;
        for (Store.Notice x : s.noticesFor(me.id, kind)) if (!x.read.contains(me.id)) n++;
        return n;
    }

    private Object noticeHome(Store.User me) {
        List<Store.Notice> system = s.noticesFor(me.id, "system");
        return obj("message_num", unread(me, "system"), "like_and_collect_num", unread(me, "like") + unread(me, "collect"),
                "follow_num", unread(me, "follow"), "comment_num", unread(me, "comment"),
                "message_info", system.isEmpty() ? obj("title", "", "time", "")
                        : obj("title", system.get(0).title, "time", time(system.get(0).created)));
    }

    private Object noticeList(Store.User me, Params p) {
        List<Store.Notice> all = s.noticesFor(me.id, "system");
        List<Object> list = new ArrayList<>();
        for (Store.Notice n : page(all, p.num("start", 0), p.num("limit", 10))) {
            n.read.add(me.id);
            Store.Post x = s.posts.get(n.params.getOrDefault("post_id", ""));
            list.add(obj("message_id", n.id, "type", n.type, "title", n.title, "content", n.content,
                    "send_at", time(n.created), "img_url", url(n.img_url), "post_is_deleted", x != null && x.deleted ? 1 : 0,
                    "params", obj("post_id", n.params.getOrDefault("post_id", ""),
                            "topic_id", n.params.getOrDefault("topic_id", ""), "url", n.params.getOrDefault("url", ""))));
        }
        return obj("message_list", obj("total", all.size(), "list", list));
    }

    /** Likes and collects of my posts, or comments on them (marked read as they are listed). */
    private Object noticeActs(Store.User me, Params p, boolean likes) {
        List<Store.Notice> all = s.noticesFor(me.id, likes ? null : "comment");
        if (likes) all.removeIf(n -> !n.kind.equals("like") && !n.kind.equals("collect"));
        List<Object> list = new ArrayList<>();
        for (Store.Notice n : page(all, p.num("start", 0), p.num("limit", 10))) {
            n.read.add(me.id);
            Store.User from = s.users.get(n.from);
            Store.Post x = s.posts.get(n.post_id);
            Store.Comment c = s.comments.get(n.comment_id);
            boolean gone = x == null || x.deleted || (!likes && (c == null || c.deleted));
            list.add(obj("from_user_id", from.id, "post_id", n.post_id, "nickname", from.nickname,
                    "head_img_url", url(from.head_img_url), "title", x == null ? "" : x.title.isEmpty() ? x.content : x.title,
                    "content", n.content, "created_at", time(n.created), "is_deleted", gone ? 1 : 0));
        }
        return obj("total", all.size(), "list", list);
    }

    private Object noticeRead(Store.User me, Params p) {
        for (Store.Notice n : s.noticesFor(me.id, null)) if (n.id.equals(p.str("message_id"))) n.read.add(me.id);
        return obj();
    }

    // ---- app, advert, feedback, reports

    /** Offers the seed's version when the DEVICE header names an older one. */
    private Object appBooted(String device) {
        String version = "";
        for (String part : (device == null ? "" : device).split(";")) if (part.trim().startsWith("version=")) version = part.trim().substring(8);
        Store.App app = s.seed.app;
        boolean newer = compare(app.version, version) > 0;
        return obj("upgraded", obj("is_upgraded", newer ? 1 : 0, "is_forced", newer ? app.is_forced : 0,
                "version", app.version, "download_url", apkUrl(),
                "desc", app.desc, "img_url", url(app.img_url)));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private Object advertising(Store.User me) {
        Store.Advert ad = s.seed.advert;
        return obj("advertising_id", ad.id, "name", ad.name, "type", ad.type, "params", ad.params,
                "img_url", url(ad.img_url), "is_read", me == null || ad.read.contains(me.id) ? 1 : 0);
    }

    private Object feedback(Store.User me, Params p) {
        if (p.str("content").isEmpty()) throw new ApiError(1, "请填写反馈内容");
        s.feedback.add(obj("user_id", me == null ? 0 : me.id, "content", p.str("content"), "contact", p.str("contact")));
        return obj();
    }

    private Object report(Store.User me, Params p) {
        boolean post = p.str("type").equals("1");
        if (post ? !s.posts.containsKey(p.str("primary_id")) : !s.comments.containsKey(p.str("primary_id"))) {
            throw new ApiError(1, post ? "该条动态已经不见了~" : "该条评论已被删除");
        }
        s.reports.add(obj("user_id", me.id, "type", p.str("type"), "primary_id", p.str("primary_id"), "content", p.str("content")));
        return obj();
    }

    // ---- topics

    private Store.Topic topic(int id) {
        Store.Topic t = s.topics.get(id);
        if (t == null) throw new ApiError(1, "话题不存在");
        return t;
    }

    private int userNum(Store.Topic t) {
        return t.visitors.size();
    }

    private Map<String, Object> topicView(Store.Topic t) {
        return obj("id", t.id, "title", t.title, "content", t.content, "img_url", url(t.img_url), "img_id", "",
                "user_num", userNum(t), "is_top", t.is_top, "is_hot", t.is_hot);
    }

    private List<Store.Topic> topicsRanked() {
        List<Store.Topic> all = new ArrayList<>(s.topics.values());
        all.sort(Comparator.comparingInt((Store.Topic t) -> -t.is_top).thenComparingInt(t -> -userNum(t)));
        return all;
    }

    private Object topicPage(Params p) {
        List<Store.Topic> all = topicsRanked();
        List<Object> list = new ArrayList<>();
        for (Store.Topic t : page(all, p.num("start", 0), p.num("limit", 10))) list.add(topicView(t));
        return obj("topics", obj("total", all.size(), "list", list));
    }

    private Object topicIndex() {
        List<Object> list = new ArrayList<>();
        for (Store.Topic t : page(topicsRanked(), 0, 10)) {
            List<Object> users = new ArrayList<>();
            for (long id : page(new ArrayList<>(t.visitors), 0, 3)) users.add(userBrief(s.users.get(id)));
            list.add(obj("topic", topicView(t), "user", users));
        }
        return obj("topics", list);
    }

    private Object topicPosts(Store.User me, Params p) {
        Store.Topic t = topic(p.num("topic_id", 0));
        List<Store.Post> all = live();
        all.removeIf(x -> !x.topics.contains(t.id));
        if (p.str("tab").equals("hot")) all.sort(Comparator.comparingInt(s::heat).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Post x : page(all, p.num("start", 0), p.num("limit", 10))) list.add(feedItem(x, me));
        return obj("topic", topicView(t), "posts", obj("total", String.valueOf(all.size()),
                "start", String.valueOf(p.num("start", 0)), "limit", String.valueOf(p.num("limit", 10)), "list", list));
    }

    private Object topicShare(Params p) {
        Store.Topic t = topic(p.num("topic_id", 0));
        return obj("share", obj("title", "#" + t.title + "#", "topic_url", base + "share/topic/" + t.id, "content", t.content,
                "topic_img", url(t.img_url), "andriod_url", apkUrl(), "ios_url", ""));
    }

    // ---- chat group

    private Map<String, Object> groupView() {
        Store.Group g = s.seed.group;
        return obj("id", g.id, "group_id", g.group_id, "name", g.name, "notification", g.notification,
                "member_num", String.valueOf(g.members.size()), "introduction", "", "status", 1, "is_deleted", 0);
    }

    private Object imSign(Store.User me) {
        return obj("app_id", s.seed.app.im_app_id, "sign", userSig(me.id), "group", groupView());
    }

    /** The UserSig the IM service takes from a user: an HMAC of the IM app id and the user id. */
    private String userSig(long userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(
                    mac.doFinal((s.seed.app.im_app_id + ":" + userId).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The IM service's side of the group, which the IM SDK stand-in calls at im/{op} as the user its UserSig names:
     * join the group, list its members, or send it a text, which joins the history that im.group.chat-list pages.
     */
    Object im(String op, Params p) {
        Store.User me = s.users.get(Long.parseLong("0" + p.str("identifier").replaceAll("\\D", "")));
        if (me == null || !p.str("usersig").equals(userSig(me.id))) throw new ApiError(70003, "userSig invalid");
        Store.Group g = s.seed.group;
        if (!p.str("group_id").equals(g.group_id)) throw new ApiError(10010, "group not found");
        if (op.equals("join")) {
            g.members.add(me.id);
            return obj();
        }
        if (!g.members.contains(me.id)) throw new ApiError(10007, "not a group member");
        if (op.equals("members")) return obj("members", new ArrayList<>(g.members));
        if (!op.equals("send")) throw new ApiError(404, "unknown call " + op);
        Store.ChatMessage m = new Store.ChatMessage();
        m.seq = s.messages.size() + 1;
        m.user_id = me.id;
        m.text = p.str("text");
        m.time = System.currentTimeMillis() / 1000;
        s.messages.add(m);
        return obj("seq", m.seq, "time", m.time);
    }

    private Object chatList(Store.User me, Params p) {
        if (!p.str("group_id").equals(s.seed.group.group_id)) throw new ApiError(1, "群聊不存在");
        long before = p.str("msg_seq").matches("\\d+") ? Long.parseLong(p.str("msg_seq")) : Long.MAX_VALUE;
        List<Store.ChatMessage> older = new ArrayList<>();
        for (Store.ChatMessage m : s.messages) if (m.seq < before) older.add(m);
        List<Object> list = new ArrayList<>();
        for (Store.ChatMessage m : older.subList(Math.max(0, older.size() - 20), older.size())) {
            list.add(obj("id", String.valueOf(m.seq), "msg_seq", m.seq, "fromUser", String.valueOf(m.user_id),
                    "groupNameCard", s.users.get(m.user_id).nickname, "msgType", 0, "status", 2, "self", m.user_id == me.id,
                    "read", true, "group", true, "extra", m.text, "msgTime", m.time));
        }
        return obj("msg_list", list);
    }

    private Object members(Params p) {
        if (p.num("group_id", -1) != s.seed.group.id) throw new ApiError(1, "群聊不存在");
        List<Long> all = new ArrayList<>(s.seed.group.members);
        List<Object> list = new ArrayList<>();
        for (long id : page(all, p.num("start", 0), p.num("limit", 20))) list.add(userBrief(s.users.get(id)));
        return obj("total", String.valueOf(all.size()), "start", String.valueOf(p.num("start", 0)),
                "limit", String.valueOf(p.num("limit", 20)), "list", list);
    }

    private Object university(Store.User me) {
        Store.School school = null;
        for (Store.School x : s.seed.schools) if (x.name.equals(me.university_name)) school = x;
        List<Object> users = new ArrayList<>();
        for (Store.User u : page(schoolMembers(me.university_name), 0, 10)) users.add(userBrief(u));
        List<Object> chat = new ArrayList<>();
        for (Store.ChatMessage m : s.messages.subList(Math.max(0, s.messages.size() - 3), s.messages.size())) {
            chat.add(obj("text", m.text, "created_at", time(m.time * 1000), "user", userBrief(s.users.get(m.user_id))));
        }
        return obj("group", groupView(), "university", school == null ? obj() : obj("id", school.id, "name", school.name,
                "name_abbr", school.name_abbr, "address", school.address, "logo_img_url", url(school.logo_img_url)),
                "active_user", String.valueOf(schoolMembers(me.university_name).size()), "users", users, "recommand_chat", chat);
    }

    // ---- views

    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path;
    }

    private String apkUrl() {
        return downloadBase + "download/school_speech-" + s.seed.app.version + ".apk";
    }

    private Store.User author(Store.Post x) {
        return s.users.get(x.user_id);
    }

    static int gender(String g) {
        return g.equals("男") || g.equals("1") ? 1 : g.equals("女") || g.equals("2") ? 2 : 0;
    }

    private Map<String, Object> userBrief(Store.User u) {
        return obj("id", u.id, "type", 1, "nickname", u.nickname, "gender", u.gender, "head_img_id", "",
                "head_img_url", url(u.head_img_url), "signature", u.signature, "birthday", u.birthday,
                "entrance_at", u.entrance_at, "university_name", u.university_name, "college", u.college, "is_banned", 0);
    }

    private Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> m = userBrief(u);
        m.put("mobile", u.mobile);
        m.put("university", u.university_name);
        m.put("is_label", u.is_label);
        m.put("is_user_info", u.is_user_info);
        m.put("third_from", u.third_from);
        return m;
    }

    /** A post as every reply type reads it; nested feed items and the flat post.mine list alike. */
    private Map<String, Object> postView(Store.Post x, Store.User me) {
        List<Object> files = new ArrayList<>();
        for (String id : x.files) {
            Store.Upload f = s.uploads.get(id);
            files.add(obj("file_id", f.id, "file_url", f.url, "file_url_thumb_sm", f.url, "file_url_thumb_md", f.url,
                    "width", f.width, "height", f.height));
        }
        List<Object> labels = new ArrayList<>();
        List<String> parents = new ArrayList<>();
        for (int id : x.labels) {
            labels.add(obj("label_id", String.valueOf(id), "title", s.labels.get(id).title));
            for (Store.Label g : s.seed.labels) if (g.children.contains(s.labels.get(id))) parents.add(String.valueOf(g.id));
        }
        List<Object> topics = new ArrayList<>();
        List<String> topicIds = new ArrayList<>();
        for (int id : x.topics) {
            Map<String, Object> t = topicView(s.topics.get(id));
            t.put("topic_id", String.valueOf(id));
            topics.add(t);
            topicIds.add(String.valueOf(id));
        }
        return obj("post_id", x.id, "user_id", x.user_id, "title", x.title, "content", x.content, "type", 1,
                "created_at", time(x.created), "published_at", time(x.created), "updated_at", time(x.created),
                "liked_num", x.likes.size(), "is_liked", me != null && x.likes.contains(me.id) ? 1 : 0,
                "collected_num", x.collects.size(), "is_collected", me != null && x.collects.contains(me.id) ? 1 : 0,
                "commented_num", s.liveComments(x.id).size(), "share_num", x.shares, "view_num", x.views,
                "img_num", files.size(), "cover_img_url", x.files.isEmpty() ? "" : s.uploads.get(x.files.get(0)).url,
                "is_deleted", x.deleted ? 1 : 0, "is_published", 1, "status", 1, "reason", "", "is_top", x.is_top,
                "is_recommend", 0, "files", files, "labels", labels, "parent_labels", parents, "topics", topics,
                "topic_ids", topicIds);
    }

    private Map<String, Object> share(Store.Post x) {
        return obj("title", x.title.isEmpty() ? author(x).nickname + "的动态" : x.title, "desc", x.content,
                "post_url", base + "share/post/" + x.id,
                "post_img", x.files.isEmpty() ? url("img/share.png") : s.uploads.get(x.files.get(0)).url,
                "andriod_url", apkUrl(), "ios_url", "", "topic_name", x.topics.isEmpty() ? "" : s.topics.get(x.topics.get(0)).title);
    }

    private Map<String, Object> feedItem(Store.Post x, Store.User me) {
        return obj("post", postView(x, me), "user", userBrief(author(x)), "share", share(x));
    }

    private Map<String, Object> feedPage(List<Store.Post> all, Params p, Store.User me) {
        List<Object> list = new ArrayList<>();
        for (Store.Post x : page(all, p.num("start", 0), p.num("limit", 10))) list.add(feedItem(x, me));
        return pagination(all.size(), p, list);
    }

    private static Map<String, Object> pagination(int total, Params p, List<Object> list) {
        return obj("total", String.valueOf(total), "start", String.valueOf(p.num("start", 0)),
                "limit", String.valueOf(p.num("limit", 10)), "list", list);
    }

    Store.Upload store(byte[] data, String name, String contentType) {
        Store.Upload up = new Store.Upload();
        up.id = s.newId();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "bin";
        up.name = up.id + "." + ext.replaceAll("[^a-z0-9]", "");
        up.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
        up.data = data;
        up.url = base + "files/" + up.name;
        s.uploads.put(up.id, up);
        return up;
    }
}
