/*
 * Loads one guide's profile for the detail screen and pushes each part of it to the bound
 * activity, turning a comma-joined image string into banner items along the way. getGuideDetail
 * sends the request, and on success only the first record of the returned list is used. An empty
 * list leaves the screen untouched. readStringXmlOut is a separate helper that pulls the trimmed
 * text of every element named "text" out of an XML string.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.frame.AbstractViewModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.ui.activity.GuideGuideDetailAty;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ricky.oknet.utils.Cons;

public class GuideGuideDetailVM extends AbstractViewModel<GuideGuideDetailAty> {
    /**
     * 获取导游详细信息
     *
     * @param userId
     */
    public void getGuideDetail(long userId) {
        UserGuideDetailRequest.Req reg = new UserGuideDetailRequest.Req();
        reg.userId = userId;
        ApiUtils.getUserApi().userGetGuideDetail(reg).bind(getView()).execute(new JsonCallback<List<UserGuideDetailRequest.Res>>() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<UserGuideDetailRequest.Res> data) {
                onDetailLoaded(isFromCache, data);
            }

            public void onDetailLoaded(boolean isFromCache, @NonNull List<UserGuideDetailRequest.Res> data) {
                // Only the first record is shown. Any further records are ignored, and an empty
                // list updates nothing.
                if (data.size() > 0) {
                    UserGuideDetailRequest.Res res = data.get(0);
                    // Images, story and labels are forwarded only when non-null, while
                    // authentication, comments, car and products are passed as received, null
                    // included.
                    if (null != res.images) handleImage(res.images);
                    getView().initPersonDeta(res.head, res.name, res.sex, res.profession, res.description);
                    getView().setAuthentication(res.identifyList);
                    if (null != res.guideStory) getView().setStoryContent(res.guideStory);
                    if (null != res.labels) getView().setStoryTag(res.labels);
                    getView().setEvaluate(res.guideComments);
                    getView().setCarInfo(res.guideCar);
                    getView().setService(res.products, res.userId, res.head, res.name);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                // A failure returns false and does nothing else here.
                return false;
            }
        });
    }

    /**
     * 处理banner图
     *
     * @param img
     */
    public void handleImage(String img) {
        // String.split drops trailing empty pieces, so "a.jpg,b.jpg," yields two banner items,
        // while an empty string yields one item with an empty URL.
        String[] images = img.split(",");
        List<BannerItem> mBanners = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            BannerItem item = new BannerItem();
            item.imgUrl = images[i];
            item.loadType = 1;
            mBanners.add(item);
        }
        getView().showBGABanner(mBanners);
    }

    /**
     * 解析xml中text节点的文字
     */
    public List readStringXmlOut(String xml) {
        // Null or empty input returns null rather than an empty list. Otherwise the list starts
        // empty and only grows.
        List<String> list = null;
        if (TextUtils.isEmpty(xml)) {
            return list;
        } else {
            list = new ArrayList<String>();
        }
        XmlPullParser pull = null;
        try {
            //得到解析器
            pull = XmlPullParserFactory.newInstance().newPullParser();
            // The string is encoded as UTF-8 and the parser is given the same encoding, so
            // non-ASCII text decodes back unchanged.
            ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes(Charset.forName("utf-8")));
            //解析字符串
            pull.setInput(bais, "utf-8");
            //拿到当前元素
            int event = pull.getEventType();
            //判断一下是不是结束
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("text".equals(pull.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the following next() continues after it. For "<r><text> a
                            // </text><text/></r>" the result is ["a"], because blank text is
                            // skipped.
                            String content = pull.nextText();
                            // Line breaks, tabs and these entity names are removed outright, not
                            // turned into characters. For example, "&ldquo;Hi&rdquo;" becomes
                            // "Hi".
                            content = content.replace("\n", "").replace("\t", "").replace("\r", "")
                                    .replace("&ldquo;", "").replace("&rdquo;", "")
                                    .replace("&quot;", "").replace("&hellip;", "").trim();
                            if (!TextUtils.isEmpty(content)) {
                                list.add(content);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }

                //取解析下一个
                event = pull.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error ends the loop, and the list returned then holds only the texts
            // collected before it.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
