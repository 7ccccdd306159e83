/*
 * Stand-in for the backend's web host, which can't be had here: the plain pages that generation C's
 * web addresses (Cons.HttpUrl) open, computed from the stand-in's state: a service's text and
 * pictures, its guarantee, the platform's guarantee page, a guide's story, a user's invite code and
 * the guide application form (the form's sending is the web engine's work and is not rebuilt).
 */
package net.calviza.standin;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;

import static net.calviza.standin.LegacyGobar.esc;

final class ServicePages {
    private ServicePages() {
    }

    static boolean serves(String path) {
        return path.matches("/(app/serMobile|app/safety|ztx/v100/guide/story|activity/invite|zouzoujun/index|webpublic/web/security\\.html)");
    }

    /** The page at this path for its one query value (a service, guide or user id), or null when there is no such one. */
    static String page(Store db, String path, String query) {
        String arg = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1));
        long id = arg.matches("-?\\d+") ? Long.parseLong(arg) : 0;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (path.endsWith("security.html")) {
            h.append("交易保障</title></head><body><h1>交易保障</h1><p>订单款项由平台托管，服务完成后才付给导游。</p>")
                    .append("<p>服务未按约定提供，可申请退款。</p><p>导游均经过平台实名认证。</p>");
        } else if (path.startsWith("/app/")) {
            JSONObject s = db.service(id);
            if (s == null) return null;
            boolean details = path.endsWith("serMobile");
            h.append(details ? "图文详情" : "交易保障").append("</title></head><body><h1>").append(esc(s.getString("title"))).append("</h1>");
            int at = h.length();
            if (details) {
                for (String text : new String[]{s.getString("serviceContent"), s.getString("description")}) {
                    if (!Store.empty(text)) h.append("<p>").append(esc(text)).append("</p>");
                }
                for (String img : (s.getString("images") == null ? "" : s.getString("images")).split(",")) {
                    if (!img.isEmpty()) h.append("<img src=\"").append(esc(img)).append("\" width=\"100%\">");
                }
            } else {
                StringBuilder fees = new StringBuilder();
                for (Object f : BrowseApi.feeList(db, Store.ids(s.getString("feeIds")), true)) {
                    fees.append(fees.length() > 0 ? "、" : "").append(esc(((JSONObject) f).getString("name")));
                }
                if (fees.length() > 0) h.append("<p>费用已含：").append(fees).append("</p>");
                JSONObject car = s.getJSONObject("car");
                if (car != null) h.append("<p>").append(car.getIntValue("insurance") == 1 ? "车辆已投保" : "车辆未投保").append("</p>");
            }
            if (h.length() == at) h.append("<p>").append(details ? "暂无图文详情" : "暂无保障说明").append("</p>");
        } else if (path.endsWith("story")) {
            JSONObject g = db.guide(id);
            if (g == null) return null;
            JSONObject story = g.getJSONObject("story");
            h.append("导游故事</title></head><body><h1>").append(esc(story == null || Store.empty(story.getString("title")) ? g.getString("name") : story.getString("title"))).append("</h1>");
            boolean told = story != null && !Store.empty(story.getString("story"));
            h.append(told ? story.getString("story").replaceAll("</?story>", "").replace("<text>", "<p>").replace("</text>", "</p>") : "<p>这位导游还没有写故事</p>");
        } else {
            JSONObject u = db.user(id);
            if (u == null) return null;
            if (path.endsWith("invite")) {
                h.append("邀请好友</title></head><body><h1>邀请好友</h1><p>").append(Store.empty(u.getString("couponCode"))
                        ? "暂无邀请码" : "我的邀请码：" + esc(u.getString("couponCode"))).append("</p>");
            } else {
                h.append("申请成为导游</title></head><body><h1>申请成为导游</h1><form method=\"post\" enctype=\"multipart/form-data\">")
                        .append("<p><label>姓名 <input name=\"name\" value=\"").append(esc(u.getString("nick"))).append("\"></label></p>")
                        .append("<p><label>手机 <input name=\"mobile\" value=\"").append(esc(u.getString("mobile"))).append("\"></label></p>")
                        .append("<p><label>证件照片 <input type=\"file\" name=\"photo\" accept=\"image/*\"></label></p>")
                        .append("<p><button type=\"submit\">提交申请</button></p></form>");
            }
        }
        return h.append("</body></html>").toString();
    }
}
