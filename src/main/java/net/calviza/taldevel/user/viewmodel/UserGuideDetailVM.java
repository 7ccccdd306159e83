/*
 * Loads and presents a guide's profile page. getGuideDetail requests the detail for a guide as
 * seen by the logged-in account and spreads the first result across the activity's setters.
 * handleImage turns the comma-separated image string into banner items. getLike toggles a like and
 * updates the given icon and counter in place from the operation type the server reports.
 * readStringXmlOut is a standalone helper that pulls the cleaned contents of each text element out
 * of an XML string.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.ui.activity.UserGuideDetailAty;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ricky.oknet.utils.Cons;

/**
 * 导游详情
 */
public class UserGuideDetailVM extends AbstractViewModel<UserGuideDetailAty> {

    /**
     * userId is the guide being viewed and viewUserId is the current account's id. AccountMgr must
     * already hold an account, since its id is read directly.
     */
    public void getGuideDetail(long userId) {
        UserGuideDetailRequest.Req req = new UserGuideDetailRequest.Req();
        req.userId = userId;
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userGetGuideDetail(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean cacheValid, @NonNull Object data) {
                showGuideDetail(cacheValid, (List<UserGuideDetailRequest.Res>) data);
            }

            public void showGuideDetail(boolean isCache, @NonNull List<UserGuideDetailRequest.Res> data) {
                if (data.size() > 0) {
                    UserGuideDetailRequest.Res res = data.get(0);
                    // Images are split only when present. The profile, authentication, evaluation,
                    // car and service setters are called even when their fields are null, while
                    // story and tags are skipped when null.
                    if (null != res.images) UserGuideDetailVM.this.handleImage(res.images);
                    UserGuideDetailVM.this.getView().initPersonDeta(res.head, res.name, res.sex, res.profession, res.description);
                    UserGuideDetailVM.this.getView().setAuthentication(res.identifyList);
                    if (res.guideStory != null) {
                        UserGuideDetailVM.this.getView().setStoryContent(res.guideStory);
                    }
                    if (res.labels != null) {
                        UserGuideDetailVM.this.getView().setStoryTag(res.labels);
                    }
                    UserGuideDetailVM.this.getView().setEvaluate(res.guideComments);
                    UserGuideDetailVM.this.getView().setCarInfo(res.guideCar);
                    UserGuideDetailVM.this.getView().setService(res.products, res.userId, res.head, res.name);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errno, @NonNull String errmsg) {
                return false;
            }
        });
    }

    /**
     * Splits on commas without trimming, so "a.jpg,b.jpg, c.jpg" yields "a.jpg", "b.jpg" and "
     * c.jpg". The whole list replaces the banner in one call.
     */
    public void handleImage(String images) {
        String[] imagesList = images.split(",");
        List<BannerItem> datas = new ArrayList<>();
        for (int i = 0; i < imagesList.length; i++) {
            BannerItem ban = new BannerItem<>();
            ban.imgUrl = imagesList[i];
            ban.loadType = 1;
            datas.add(ban);
        }
        getView().showBGABanner(datas);
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the cleaned text of each text
     * element in document order. A parse or read error stops the loop and returns whatever was
     * collected so far, so a caller may get a partial list.
     */
    public List readStringXmlOut(String xml) {
        if(TextUtils.isEmpty(xml)){
            return null;
        }
        List<String> story = new ArrayList<String>();
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            // The string is encoded to UTF-8 bytes and the parser is given the same encoding, so
            // non-ASCII text decodes back unchanged.
            InputStream is = new ByteArrayInputStream(xml.getBytes(Charset.forName("utf-8")));
            pullParser.setInput(is, "utf-8"); // 为Pull解释器设置要解析的XML数据
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    case XmlPullParser.START_TAG:
                        // Only elements named exactly text are read. nextText consumes up to the
                        // matching end tag, and the next() at the bottom of the loop moves past
                        // it. A text element with nested tags makes nextText throw, which ends the
                        // parse early.
                        if ("text".equals(pullParser.getName())) {
                            String text = pullParser.nextText();//获取标签中间的Text文本
                            // Line breaks and tabs are removed, not turned into spaces, so "  line
                            // one\n\tline two " ends as "line oneline two" after the trim.
                            text = text.replace("\n", "");
                            text = text.replace("\t", "");
                            text = text.replace("\r", "");
                            text = text.replace("&ldquo;", "");
                            text = text.replace("&rdquo;", "");
                            text = text.replace("&quot;", "");
                            text = text.replace("&hellip;", "");
                            text = text.trim();
                            // Text that is blank after cleaning is skipped, so the list holds no
                            // empty entries.
                            if (!TextUtils.isEmpty(text)) {
                                story.add(text);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return story;
    }

    /**
     * Sends a like request for id as the current account. The counter is read back from the
     * TextView, so it must hold a plain integer when the response arrives.
     */
    public void getLike(int id, final ImageView imageView, final TextView textView) {
        UserLikeRequest.Req req = new UserLikeRequest.Req();
        req.id = id;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().UserLike(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean cacheValid, @NonNull Object data) {
                updateLikeState(cacheValid, (List<UserLikeRequest.Res>) data);
            }

            public void updateLikeState(boolean cache, @NonNull List<UserLikeRequest.Res> data) {
                // An empty response leaves both the icon and the counter unchanged.
                if (data.size() > 0) {
                    // operType 0 unselects the icon and lowers the count by one. Any other value
                    // selects it and raises the count by one, so a counter showing 12 becomes 11
                    // or 13.
                    if (data.get(0).operType == 0) {
                        imageView.setSelected(false);
                        int number = Integer.valueOf(textView.getText().toString()) - 1;
                        textView.setText("" + number);
                    } else {
                        imageView.setSelected(true);
                        int number = Integer.valueOf(textView.getText().toString()) + 1;
                        textView.setText("" + number);
                    }
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errno, @NonNull String errmsg) {
                return false;
            }
        });
    }
}
