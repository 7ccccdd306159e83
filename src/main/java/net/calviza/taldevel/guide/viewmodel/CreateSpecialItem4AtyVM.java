/*
 * Backs an editor that holds an ordered list of text and image blocks and converts it to and from
 * an XML string. initData turns incoming XML into blocks through RexXml. The add, save, showImage
 * and cancel methods edit the block at the shared position index through the activity's adapter.
 * DetailAllDate gathers the non-empty blocks, uploads any local image files, and then calls
 * upDate, which serializes the blocks with save and hands the XML to the activity before finishing
 * it. The XML written by save starts with "<?xml", so initData reads it back as blocks.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.SpecialtTextImageBean;
import net.calviza.taldevel.guide.model.XmlDataBean;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialItem4Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import taldevel.third.oss.OSSUtil;

public class CreateSpecialItem4AtyVM extends AbstractViewModel<CreateSpecialItem4Aty> {
    List<SpecialtTextImageBean> items = new ArrayList<>();
    public List<SpecialtTextImageBean> getList() {
        return items;
    }
    /**
     * Data index of the block being edited. addFirstPosition and addPosition set it, and cancel,
     * save and showImage act on whatever block it points at.
     */
    public int position;

    /**
     * Unlike addPosition, this leaves the new bean's content and type at whatever the no-argument
     * constructor sets.
     */
    public void addFirstPosition() {
        position = 0;
        SpecialtTextImageBean specialtTextImageBean = new SpecialtTextImageBean();
        getView().addDateOne(position, specialtTextImageBean);
        getView().ShowEdit();
    }

    public void cancel() {
        getView().removePosition(position);
        getView().HintEdit();
    }
    public void save() {
        // The view holder is looked up at position + 1 while the bean is read at position, so
        // adapter rows run one ahead of data indexes. The row must be laid out for
        // findViewHolderForAdapterPosition to return it.
        EditText editText = (EditText) getView().getRV().findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.mEditText);
        SpecialtTextImageBean specialtTextImageBean = getView().getAdapter().getItem(position);
        specialtTextImageBean.content = editText.getText().toString().trim();
        specialtTextImageBean.type = SpecialtTextImageBean.type_text;
        getView().HintEdit();
    }
    /**
     * Marks the edited block as an image that still points at a local file; DetailAllDate uploads
     * blocks flagged local_LOCAL before saving.
     */
    public void showImage(String url) {
       SpecialtTextImageBean specialtTextImageBean = getView().getAdapter().getItem(position);
        specialtTextImageBean.content = url;
        specialtTextImageBean.type = SpecialtTextImageBean.type_image;
        specialtTextImageBean.local = SpecialtTextImageBean.local_LOCAL;
        getView().HintEdit();
    }

    public void addPosition(int p) {
        position = p;
        SpecialtTextImageBean specialtTextImageBean = new SpecialtTextImageBean();
        specialtTextImageBean.content = "";
        specialtTextImageBean.type = SpecialtTextImageBean.type_text;
        getView().addDateOne(position, specialtTextImageBean);
        getView().ShowEdit();
    }

    /**
     * The parameter hides the position field, so the block being edited stays where it was while
     * another index is removed.
     */
    public void removeItem(int position) {
        getView().removePosition(position);
        getView().notifyAdapter();
    }

    public void initData(String xml) {
        // Unescapes before checking the prefix, so a stored "&lt;?xml ..." is still parsed as XML.
        // Any other input becomes a single text item.
        String result =StringEscapeUtils.unescapeXml(xml);
        if (result.startsWith("<?xml")) {
            RexXml(result);
        }
        else
        {
            getView().addDateOne(0, new SpecialtTextImageBean(result, SpecialtTextImageBean.type_text, SpecialtTextImageBean.local_LOCAL));
        }
    }

    /**
     * Parses the format written by save. Each <text> element becomes a local text block holding
     * its text, and each <img> becomes a network image block holding its first attribute, which
     * save writes as src; <day> and <pic> are passed over. For example
     * <day><text>Hi</text><pic><img src="/a.jpg"/></pic></day> yields two blocks, Hi and then
     * /a.jpg.
     */
    public void RexXml(String xml) {
        List<SpecialtTextImageBean> list = new ArrayList<>();
        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes(Charset.forName("utf-8"))), "utf-8"); // 为 Pull 解析器设置要解析的 XML 数据
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String nodeName = pullParser.getName();
                        if ("text".equals(nodeName)) {
                            // nextText leaves the parser on the element's end tag, so the next()
                            // call at the bottom of the loop moves past the element.
                            list.add(new SpecialtTextImageBean(pullParser.nextText(), SpecialtTextImageBean.type_text, SpecialtTextImageBean.local_LOCAL));

                        } else if ("img".equals(nodeName)) {
                            list.add(new SpecialtTextImageBean(pullParser.getAttributeValue(0), SpecialtTextImageBean.type_image, SpecialtTextImageBean.local_NET));
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also runs after a caught parse error, so malformed XML still yields the blocks read
        // before the error.
        getView().addDateList(list);
        getView().notifyAdapter();
    }

    /**
     * Local paths of image blocks that still need uploading; the upload callback reads them again.
     */
    List<String> imagePaths;
    /**
     * Non-empty blocks keyed by content in list order. The upload callback finds beans here by
     * local path, and upDate walks the values.
     */
    LinkedHashMap<String, SpecialtTextImageBean> beansByContent;

    /**
     * Blocks with empty content are dropped. Because blocks are keyed by content, two blocks with
     * the same text or path collapse into one entry, which keeps the first block's place and the
     * later block's object, so the repeated content is written only once.
     */
    public void DetailAllDate() {
        imagePaths = new ArrayList<>();
        beansByContent = new LinkedHashMap<>();
        List<SpecialtTextImageBean> list = getView().getAdapter().getData();
        for (int i = 0; i < list.size(); i++) {
            SpecialtTextImageBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.content)) {
                if (bean.type == SpecialtTextImageBean.type_image && bean.local == SpecialtTextImageBean.local_LOCAL) {
                    imagePaths.add(bean.content);
                }
                beansByContent.put(bean.content, bean);
            }
        }
        // With no local images the save runs at once; otherwise it waits for the upload callback.
        if (imagePaths.size() != 0) {
            ProgressDialog dialog = new ProgressDialog(getView());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("图片上传中...");
            dialog.show();
            String[] paths = imagePaths.toArray(new String[imagePaths.size()]);
            // All local paths go up in one call, and the result map is keyed by each local path.
            OSSUtil.Instance.uploadFile("3514", new OSSUtil.IFileCallback() {
                @Override
                public void onSuccess(@NonNull Map<String, String> uploadResult) {
                    // A Failure status dismisses the dialog first, so this check ignores a success
                    // that arrives after it.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        for (int j = 0; j < imagePaths.size(); j++) {
                            SpecialtTextImageBean bean = beansByContent.get(imagePaths.get(j));
                            // Only the bean's content changes and the map key stays the local
                            // path; upDate reads values, so it sees the uploaded location.
                            bean.content = uploadResult.get(imagePaths.get(j));
                            bean.local = SpecialtTextImageBean.local_NET;
                            bean.type = SpecialtTextImageBean.type_image;
                        }
                        upDate();
                    }
                }

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String cause) {
                    if (status == OSSUtil.UploadStatus.Failure) {
                        dialog.dismiss();
                        ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                    }
                }
            }, paths);
        } else {
            upDate();
        }
    }

    ProgressDialog progressDialog;
    List<XmlDataBean> xmlDataList;

    public void upDate() {
        progressDialog = new ProgressDialog(getView());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据保存中");
        progressDialog.show();
        xmlDataList = new ArrayList<>();
        for (Map.Entry<String, SpecialtTextImageBean> entry : beansByContent.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().content) && entry.getValue().type == SpecialtTextImageBean.type_image) {
                // Image locations get a leading slash if they lack one: upload/x.jpg becomes
                // /upload/x.jpg, and /a.jpg is unchanged.
                xmlDataList.add(new XmlDataBean(entry.getValue().content.startsWith("/") ? entry.getValue().content : "/" + entry.getValue().content, XmlDataBean.type_image));
            } else if (!TextUtils.isEmpty(entry.getValue().content) && entry.getValue().type == SpecialtTextImageBean.type_text) {
                xmlDataList.add(new XmlDataBean(entry.getValue().content, XmlDataBean.type_text));
            }
        }
        try {
            // The activity gets the XML and finishes only if serialization succeeds; on any
            // exception the editor stays open and shows a toast.
            getView().setContent(save(xmlDataList, new ByteArrayOutputStream()));
            progressDialog.dismiss();
            getView().finish();
        } catch (Exception e) {
            progressDialog.dismiss();
            ToastUtils.showToast(getView(), "保存出错,请重新保存");
            e.printStackTrace();
        }
    }

    /**
     * Writes each image entry as <pic><img src="..."/></pic> and each text entry as
     * <text>...</text>, in list order, and skips entries of any other type. The stream is closed
     * here. When os is a ByteArrayOutputStream, as in upDate, toString decodes its bytes with the
     * platform default charset.
     */
    public static String save(List<XmlDataBean> entries, OutputStream os) throws Exception {
        // 得到 XmlSerializer 对象
        XmlSerializer serializer = Xml.newSerializer();
        // 为其设置序列化的 OutputStream 和编码方式
        serializer.setOutput(os, "UTF-8"); // 开始一个 XML 文档
        serializer.startDocument("UTF-8", true); // 开始 day 标签
        serializer.startTag(null, "day"); // 遍历 entries
        for (XmlDataBean entry : entries
                ) {
            if (entry.type == XmlDataBean.type_image) {
                serializer.startTag(null, "pic");
                serializer.startTag(null, "img");
                serializer.attribute(null, "src", entry.url);
                serializer.endTag(null, "img");
                serializer.endTag(null, "pic");
            } else if (entry.type == XmlDataBean.type_text) {
                serializer.startTag(null, "text");
                serializer.text(entry.url);
                serializer.endTag(null, "text");
            }
        }
        serializer.endTag(null, "day"); // 结束一个 XML
        serializer.endDocument();
        os.flush();
        os.close();
        return os.toString();
    }

    /**
     * Only the positive button finishes the activity, and neither button saves the blocks.
     */
    public void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("当前数据未保存,是否退出当前界面").setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getView().finish();
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
