/*
 * Publishes a locally saved travel note or notice to its group chat in the background.
 * publishContent records the target and starts PublishThread, which loads the record, collects the
 * cover and every img src from the XML content, and uploads through TransferManager only the
 * photos that have no URL yet. When the last upload ends, sendMessage swaps local paths for URLs
 * and hands a ChatMessage to MessageBackgroundHandler. The broadcast receiver then reads the send
 * status and calls publishResult, which writes paths and status back to the record, updates
 * notification 1004, deletes cached files and opens sharing. All steps pass state through fields
 * of the one shared instance, so a new publish overwrites the state of the previous one.
 */
package net.calviza.taldevel.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.gofiletransfer.db.dao.UploadInfoDao;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.gofiletransfer.FileRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.gofiletransfer.UploadRequest;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.db.MessageTable;

/**
 * PublishContentWorker
 * 后台发布消息
 */
public class PublishContentWorker {

    /**
     * Type codes passed to publishContent and compared everywhere to choose between
     * TravelsDao/TravelsTable and NoticeDao/NoticeTable.
     */
    public static final int CONTENT_TYPE_TRAVEL_NOTE = 256;
    public static final int CONTENT_TYPE_NOTICE = 257;
    private static final String TAG = PublishContentWorker.class.getSimpleName();

    /**
     * Created lazily by getInstance; creating it also registers _chatBroadcastReceiver on the
     * application context.
     */
    private static PublishContentWorker mInstance = null;

    /**
     * Set in publishContent and cleared only in publishResult, so it stays true through the
     * uploads and until the send reports status 0 or 1 or a photo upload fails.
     */
    private boolean isPublishing = false;
    /**
     * Target of the current publish; read by the worker thread, the upload callbacks, the receiver
     * and the failure screen intent.
     */
    private String publishedContentId;
    private int publishedContentType;

	/**
	 * Group of the record; used as the chat session id and passed to the failure screen.
	 */
	private String mGroupId;
    private TravelsTable mTravelsTable = null;
    private NoticeTable mNoticeTable = null;
    /**
     * Collects the error text of every failed upload; emptied at the start of each uploadPhoto.
     */
    private StringBuilder mUploadErrorMsg = new StringBuilder();
    /**
     * Taken from the Base64 content when the message is built and used as the share text after
     * success.
     */
    private String mFirstDayContent = "";
    /**
     * Count of day tags found by getAllPhoto; sent as the note's day count.
     */
    private int mContentDayCount;
    /**
     * Cover plus each img src found, duplicates included; only logged.
     */
    private int mTotalPhotoNumber;
    /**
     * Photos that needed no upload, repeats of an already queued string, and each upload success;
     * only logged, never compared with the total, since completion is judged by mUploadRequestMap
     * becoming empty.
     */
    private int mHasUploadedNumber;
    /**
     * Cover string as stored on the record, possibly in an encoded form; publishResult replaces it
     * with its rewritten form so the record keeps the upload id and URL.
     */
    private String mCoverPath;
    /**
     * URL of the uploaded cover; appended to the file URI base for the share image.
     */
    private String mTitleIcon = "";
    /**
     * Uploads still pending, keyed by the photo string as found in the record; each callback
     * removes its key, and the map turning empty ends the upload phase.
     */
    private ConcurrentHashMap<String, FileRequest<?, ?>> mUploadRequestMap;
    /**
     * Photo string as found in the record mapped to 'uploadId*path'; publishResult prefixes the
     * URL when known, giving 'url*uploadId*path', and writes it into the content so a retry can
     * skip or resume the upload.
     */
    private ConcurrentHashMap<String, String> mPhotoPathMap;
    /**
     * Photo string as found in the record mapped to its server URL; sendNotes and sendNotice
     * replace these keys in the content with the values.
     */
    private ConcurrentHashMap<String, String> mPhotoUrlMap;
    /**
     * Keys of failed uploads; the first one's path is shown on the failure screen.
     */
    private List<String> mPhotoUploadErrorList;

    private Context mContext;

    /**
     * Builds the instance on first call under the class lock; the inner null check stops a thread
     * that waited on the lock from building a second one.
     */
    public static PublishContentWorker getInstance() {
        if(null == mInstance) {
            synchronized (PublishContentWorker.class) {
                if(null == mInstance) {
                    mInstance = new PublishContentWorker();
                }
            }
        }
        return mInstance;
    }

    private PublishContentWorker() {
        // The application context is kept because the instance is held in a static field for the
        // life of the process and uses the context to start activities and register a receiver.
        mContext = TaldeVel.getInstance().getApplicationContext();
        // Runs once, before any publish in this instance, asking both DAOs to mark records still
        // in the publishing state as unpublished.
        resetPublishingState();
        inject();
    }

    /**
     * 设置没有来的及发布的状态都为发布失败
     */
    private void resetPublishingState() {
        TravelsDao.getInstance().markPublishingAsUnpublished();
        NoticeDao.getInstance().markPublishingAsUnpublished();
    }

    private void inject() {
        IntentFilter messageFilter = new IntentFilter("action_chat_background_sender");
        // The flag overload of registerReceiver exists from API 33 (TIRAMISU);
        // RECEIVER_NOT_EXPORTED lets only this app's broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(_chatBroadcastReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(_chatBroadcastReceiver, messageFilter);
        }
    }

    public boolean isPublishing() {
        return isPublishing;
    }

    /**
     * Only mPhotoPathMap is reset here; the other maps are reset in uploadPhoto on the worker
     * thread. The progress notification shares id 1004 with the result notification, which later
     * replaces or clears it.
     */
    public void publishContent(String contentId, int contentType) {
        isPublishing = true;
        publishedContentId = contentId;
        publishedContentType = contentType;
        if(null != mPhotoPathMap) {
            mPhotoPathMap.clear();
        }
        new PublishThread().start();

        // 发布通知
        String notifyTitle = "游记发布";
        String content = "正在发布游记";
        if(contentType == CONTENT_TYPE_NOTICE) {
            notifyTitle = "公告发布";
            content = "正在发布公告";
        }
        Intent intent = new Intent("net.calviza.taldevel.activities.publishedcontent");
        NotifyUtil.sendNotificity(1004, mContext, notifyTitle, notifyTitle, content, intent, false);
    }

    /**
     * Counts day tags into mContentDayCount and collects each non-empty img src in document order.
     * Example: '<day><img src="a"/></day><day/>' gives a count of 2 and the list [a]. Parse errors
     * are only printed and whatever was read before them is kept; a null content throws before the
     * count is reset and yields an empty list.
     */
    private List<String> getAllPhoto(String content) {
        List<String> photoList = new ArrayList<String>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes(Charset.forName("utf-8")));
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            mContentDayCount = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        if("day".equals(startTag)) {
                            mContentDayCount++;
                        } else if("img".equals(startTag)){
                            String photoPath = parser.getAttributeValue(null, "src");
                            if(!TextUtils.isEmpty(photoPath)) {
                                photoList.add(photoPath);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoList;
    }

    public String getPhotoPath(String path){
        String[] photoSplits = path.split("\\*");
        int splitsLength = photoSplits.length;
        return splitsLength == 1 ? path : photoSplits[splitsLength - 1];
    }

    public int getPhotoRequestId(String path) {
        int reqId = -1;
        String[] photoSplits = path.split("\\*");
        int splitsLength = photoSplits.length;
        if(splitsLength > 1) {
            reqId = Integer.valueOf(photoSplits[splitsLength - 2]);
        }
        return reqId;
    }

    public String getPhotoResUrl(String path) {
        String returnValue = null;
        String[] photoSplits = path.split("\\*");
        if(photoSplits.length == 3) {
            returnValue = photoSplits[photoSplits.length - 3];
        }
        return returnValue;
    }

    class PublishThread extends BaseThread {
        @Override
        public void run() {
            // The record is read fresh from the DAO; the cover is kept apart because it is sent as
            // the title icon rather than inside the content.
            if (publishedContentType == CONTENT_TYPE_TRAVEL_NOTE) {
                mTravelsTable = TravelsDao.getInstance().query(publishedContentId);
				mGroupId = mTravelsTable.getGroupId();
                mCoverPath = mTravelsTable.getImage();
            } else if (publishedContentType == CONTENT_TYPE_NOTICE) {
                mNoticeTable = NoticeDao.getInstance().query(publishedContentId);
				mGroupId = mNoticeTable.getGroupId();
                mCoverPath = mNoticeTable.getImage();
            }
            uploadPhoto();
        }

        /**
         * Decides per photo whether it must be uploaded, queues those that must, and goes straight
         * to sendMessage when none must. mPhotoPathMap is only created here, since publishContent
         * already cleared it.
         */
        private void uploadPhoto() {
            if(null == mUploadRequestMap) {
                mUploadRequestMap = new ConcurrentHashMap<String, FileRequest<?, ?>>();
            } else {
                mUploadRequestMap.clear();
            }
            if(null == mPhotoPathMap) {
                mPhotoPathMap = new ConcurrentHashMap<String, String>();
            }

            if(null == mPhotoUrlMap) {
                mPhotoUrlMap = new ConcurrentHashMap<String, String>();
            } else {
                mPhotoUrlMap.clear();
            }

            if(null == mPhotoUploadErrorList) {
                mPhotoUploadErrorList = new ArrayList<String>();
            } else {
                mPhotoUploadErrorList.clear();
            }
            mUploadErrorMsg.delete(0, mUploadErrorMsg.length());
            List<String> photoList = new ArrayList<String>();
            // The cover is index 0; if the same string also appears in the content, its later copy
            // hits the queued check below.
            photoList.add(mCoverPath);
            if (publishedContentType == CONTENT_TYPE_TRAVEL_NOTE) {
                photoList.addAll(getAllPhoto(mTravelsTable.getContent()));
            } else if (publishedContentType == CONTENT_TYPE_NOTICE) {
                photoList.addAll(getAllPhoto(mNoticeTable.getContent()));
            }

            mTotalPhotoNumber = photoList.size();
            mHasUploadedNumber = 0;
            // 逐个查询数据表，判断是否需要上传
            TransferManager transferManager = TransferManager.getInstance();
            for (int i = 0, photoCount = photoList.size(); i < photoCount; i++) {
                String path = photoList.get(i);
                // 如果在请求队列中，待定
                if(mUploadRequestMap.containsKey(path)) {
                    mHasUploadedNumber++;
					continue;
                }
                if(mPhotoPathMap.get(path) != null) {
                    path = mPhotoPathMap.get(path);
                }
                String resUrl = getPhotoResUrl(path);
                int requestId = getPhotoRequestId(path);
                String photoPath = getPhotoPath(path);

                // 先根据工作队列确定是否需要参加队列。
                UploadInfoTable uploadInfoTable = null;
                // The upload record is looked up only when there is an id but no URL, the
                // 'uploadId*path' form left by an earlier unfinished publish.
                if(Tools.isEmpty(resUrl) && -1 != requestId) {
                    // 如果本地缓存中没有url, 但是有此图片，那么可以查询到
                    uploadInfoTable = UploadInfoDao.getInstance().query(requestId);
                }

                // 第一种情况，如果已经有了url, 则不再参加队列
                if(!Tools.isEmpty(resUrl)) {
                    // Keys use the string from the list, not the decoded path, because that exact
                    // text is what is replaced in the content later.
                    mPhotoUrlMap.put(photoList.get(i), resUrl);
                    mHasUploadedNumber++;
				// 第二种情况，数据表中是上传完成状态，可以取出信息
                } else if(uploadInfoTable != null && uploadInfoTable.getState() == 1) {
                    mPhotoUrlMap.put(photoList.get(i), uploadInfoTable.getResUrl());
                    mHasUploadedNumber++;
				// 两种情况需要参加队列
                // 1. 新图片，没有url，也没有数据表信息
                // 2. 数据库中有记录但尚未上传完成，已过期的重新上传
                } else {
                    UploadRequest uploadRequest;
                    // A record that is not expired is resumed from its saved upload info;
                    // otherwise a new upload of the local file starts with the fixed arguments
                    // 3502 and 3510.
                    if(uploadInfoTable != null && !uploadInfoTable.isExpired()) {
                        uploadRequest = new UploadRequest(uploadInfoTable, mUploadPhotoListener);
                    } else {
                        uploadRequest = new UploadRequest(photoPath, 3502, 3510, mUploadPhotoListener);
                    }
                    mUploadRequestMap.put(photoList.get(i), uploadRequest);

                    // Pairing the new upload id with the path lets publishResult write
                    // 'uploadId*path' into the content if the publish fails, so a retry finds this
                    // upload again.
                    String newPath = uploadRequest.getUploadInfoTableId() + "*" + photoPath;
                    mPhotoPathMap.put(photoList.get(i), newPath);
                    // This key is handed back to the listener, so it must equal the map key for
                    // the remove and put in the callbacks to match.
                    uploadRequest.setKey(photoList.get(i));
                }
			}

            // Requests are queued only after the loop has filled the map, so an early callback
            // cannot empty it and start sending while other photos are still being decided.
            if(mUploadRequestMap.size() < 1) {
                sendMessage();
            } else {
                Iterator<FileRequest<?, ?>> iter = mUploadRequestMap.values().iterator();
                while (iter.hasNext()) {
                    FileRequest<?, ?> fileRequest = iter.next();
                    transferManager.addRequest(fileRequest);
                }
            }

            Debuger.logD(TAG, "正在上传" + mTotalPhotoNumber + "张图片，已上传" + mHasUploadedNumber + "张...");
        }

        /**
         * 图片上传监听器
         */
        private FileResponse.Listener<String, Integer> mUploadPhotoListener = new FileResponse.Listener<String, Integer>() {
            @Override
            public void onSuccess(Object key, String result) {
                Debuger.logD(TAG, "uploadPhoto success, path is " + key.toString());
                mHasUploadedNumber ++;
                Debuger.logD(TAG, "正在上传" + mTotalPhotoNumber + "张图片，已上传" + mHasUploadedNumber + "张...");
                mUploadRequestMap.remove(key);
                mPhotoUrlMap.put(key.toString(), result);
                if (mUploadRequestMap.size() == 0) {
                    if(mPhotoUploadErrorList.size() > 0) {
                        showUploadErrorMsg();
                    } else {
						sendMessage();
                    }
                }
            }

            @Override
            public void onProgress(Object key, Integer progress) {

            }

            @Override
            public void onError(Object key, RequestError error) {
                Debuger.logD(TAG, "uploadPhoto error, path is " + key.toString());
                mUploadErrorMsg.append(error.getMessage());
                mUploadRequestMap.remove(key);
                mPhotoUploadErrorList.add(key.toString());
                if (mUploadRequestMap.size() == 0) {
                    showUploadErrorMsg();
                }
			}
        };

        /**
         * publishResult runs first with photoFailed true, saving the record as failed with the
         * URLs and upload ids learned so far and clearing the progress notification. NEW_TASK is
         * required because the activity is started from the application context.
         */
        private void showUploadErrorMsg() {
            publishResult(false, publishedContentType, true);
            int errorPhotoNumber = mPhotoUploadErrorList.size();
            Debuger.logD(TAG, errorPhotoNumber + "张图片上传失败");
            // Only the first failed photo's decoded path is passed, together with the number of
            // failures.
            String photoPath = getPhotoPath(mPhotoUploadErrorList.get(0));
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("net.calviza.taldevel.activities.publishedfailed");
            intent.putExtra("extra_key_group_id", mGroupId);
            intent.putExtra("extra_key_photo_failed_number", errorPhotoNumber);
            intent.putExtra("extra_key_photo_path", photoPath);
            intent.putExtra("extra_key_publish_content_id", publishedContentId);
            intent.putExtra("extra_key_publish_content_type", publishedContentType);
            mContext.startActivity(intent);
        }
    }

    /**
     * Called either on PublishThread, when nothing needed uploading, or from the last upload
     * callback.
     */
    private void sendMessage() {
        if (publishedContentType == CONTENT_TYPE_TRAVEL_NOTE) {
            sendNotes();
        } else if (publishedContentType == CONTENT_TYPE_NOTICE) {
            sendNotice();
        }
    }

    /**
     * Builds the note message from the saved content with each uploaded path replaced by its URL;
     * the record itself is not changed here, only publishResult writes it.
     */
    private void sendNotes() {
        Debuger.logD(TAG, "sendNotes");
		String noteName = mTravelsTable.getName();
        String noteTitleIcon = mPhotoUrlMap.get(mCoverPath);
        Debuger.logD(TAG, "noteTitleIcon is " + (null == noteTitleIcon ? "null, mCoverPath is" + mCoverPath : noteTitleIcon));
        // Removing the cover sends it only as the title icon, not substituted inside the content;
        // publishResult and the cleanup therefore no longer see it in mPhotoUrlMap.
        mPhotoUrlMap.remove(mCoverPath);
        mTitleIcon = noteTitleIcon;
        String noteContent = mTravelsTable.getContent();
        Iterator<Map.Entry<String, String>> iter = mPhotoUrlMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            // XmlPullParser decodes entities in attribute values, so a key may not appear
            // literally in the raw XML; in that case the key converted by
            // Tools.convertXmlSpecialCharacter is replaced instead.
            if (!noteContent.contains(key)) {
                key = Tools.convertXmlSpecialCharacter(key);
            }
            noteContent = noteContent.replace(key, entry.getValue());
        }
        Debuger.logD(TAG, "Notes data is : " + noteContent);
        // Encoding happens after substitution, and the first-day text is taken from the encoded
        // form.
        noteContent = Tools.Base64Encode(noteContent);
        mFirstDayContent = ChatMessage.getFirstDayContent(noteContent);

        CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(mContext);
        String uid = currentUserInfos.getId() + "";

        // 构建Message
        // message content
        JSONObject object = new JSONObject();
        object.put("k839", publishedContentId);
		object.put("k840", mGroupId);
		object.put("k841", uid);
        object.put("k842", currentUserInfos.getNickName());
        object.put("k843", currentUserInfos.getUserIconUri());
		object.put("k872", mContentDayCount);
		object.put("k844", noteName);
		object.put("k845", noteTitleIcon);
		object.put("k852", 1339);
		object.put("k847", 125);
		object.put("k848", noteContent);
		object.put("k855", 100);

        // message fields
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageTable.MESSAGE_CONTENT_NOTE);
        chatMessage.setContent(object.toString());

        chatMessage.setNoteId(publishedContentId);
		chatMessage.setNoteGroupId(mGroupId);
		chatMessage.setNoteOriginatorId(Integer.parseInt(uid));
        chatMessage.setNoteOriginatorNick(currentUserInfos.getNickName());
        chatMessage.setNoteOriginatorIcon(currentUserInfos.getUserIconUri());
		chatMessage.setNoteName(noteName);
		chatMessage.setNoteTitleIcon(noteTitleIcon);
		chatMessage.setNoteDayCount(mContentDayCount);
		chatMessage.setNoteState(1339);
		chatMessage.setNoteScope(125);
		chatMessage.setNoteContent(noteContent);
		chatMessage.setNoteVersion(100);
		chatMessage.setTime(System.currentTimeMillis());
		//msg_time预定义为-1
		chatMessage.setMsgTime(Long.parseLong("-1"));
		chatMessage.setSessionId(mGroupId);
		chatMessage.setFromId(uid);
        chatMessage.setSessionType(SessionTable.SESSION_TYPE_GROUP);
        String sessionContent = "[游记] " + chatMessage.getNoteName();
        chatMessage.setDisplayMessageContent(ChatMessage.builderNoteContent(chatMessage));
        chatMessage.setDisplaySessionContent(sessionContent);
        chatMessage.setIsForwarding(MessageTable.TRANSFER_NO);
        // publishResult is not called here; it runs when _chatBroadcastReceiver gets a note or
        // notice message with status 0 or 1.
        MessageBackgroundHandler.getInstance(mContext).send(chatMessage, false);
    }

    /**
     * Mirrors sendNotes for a notice, except that the scope comes from the record's visibility
     * instead of the fixed 125, and no day count is sent.
     */
    private void sendNotice() {
        Debuger.logD(TAG, "sendNotice");
        String name = mNoticeTable.getName();
        String titleIcon = mPhotoUrlMap.get(mCoverPath);
        mPhotoUrlMap.remove(mCoverPath);
        mTitleIcon = titleIcon;
        String content = mNoticeTable.getContent();
        Iterator<Map.Entry<String, String>> iter = mPhotoUrlMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            if (!content.contains(key)) {
                key = Tools.convertXmlSpecialCharacter(key);
            }
            content = content.replace(key, entry.getValue());
        }
        Debuger.logD(TAG, "Notice data is : " + content);
        content = Tools.Base64Encode(content);
        mFirstDayContent = ChatMessage.getFirstDayContent(content);

        CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(mContext);
        String uid = currentUserInfos.getId() + "";

        int scope = mNoticeTable.getVisible();

        // message content
        JSONObject object = new JSONObject();
        object.put("k856", publishedContentId);
        object.put("k857", mGroupId);
        object.put("k858", uid);
        object.put("k859", currentUserInfos.getNickName());
        object.put("k860", currentUserInfos.getUserIconUri());
        object.put("k861", name);
        object.put("k862", titleIcon);
        object.put("k869", 1339);
        object.put("k864", scope);
        object.put("k865", content);
        object.put("k873", 100);

        // chatMessage
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageTable.MESSAGE_CONTENT_NOTICE);
        chatMessage.setContent(object.toString());

        chatMessage.setNoticeId(publishedContentId);
        chatMessage.setNoticeGroupId(mGroupId);
        chatMessage.setNoticeOriginatorId(Integer.parseInt(uid));
        chatMessage.setNoticeOriginatorNick(currentUserInfos.getNickName());
        chatMessage.setNoticeOriginatorIcon(currentUserInfos.getUserIconUri());
        chatMessage.setNoticeName(name);
        chatMessage.setNoticeTitleIcon(titleIcon);
        chatMessage.setNoticeState(1339);
        chatMessage.setNoticeScope(scope);
        chatMessage.setNoticeContent(content);
        chatMessage.setNoticeVersion(100);
        chatMessage.setTime(System.currentTimeMillis());
        //msg_time预定义为-1
        chatMessage.setMsgTime(Long.parseLong("-1"));
        chatMessage.setSessionId(mGroupId);
        chatMessage.setFromId(uid);
        chatMessage.setSessionType(SessionTable.SESSION_TYPE_GROUP);
        String sessionContent = "[公告] " + chatMessage.getNoticeName();
        chatMessage.setDisplayMessageContent(ChatMessage.builderNoticeContent(chatMessage));
        chatMessage.setDisplaySessionContent(sessionContent);
        chatMessage.setIsForwarding(MessageTable.TRANSFER_NO);
        MessageBackgroundHandler.getInstance(mContext).send(chatMessage, false);
    }

    /**
     * Writes the outcome back to the record, then updates the notification and on success deletes
     * cached files and opens sharing. With photoFailed true it saves partial progress and clears
     * the notification instead of posting a failure.
     */
    private void publishResult(boolean success, int contentType, boolean photoFailed) {
        // 图片替换
        String content;
        if (contentType == CONTENT_TYPE_TRAVEL_NOTE) {
            content = mTravelsTable.getContent();
        } else {
            content = mNoticeTable.getContent();
        }
        if (mPhotoPathMap != null && mPhotoPathMap.size() > 0) {
            // 将已上传的 url 记录到本地路径前
            if (mPhotoUrlMap != null && mPhotoUrlMap.size() > 0) {
                Iterator<Map.Entry<String, String>> iter = mPhotoUrlMap
                        .entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    if (mPhotoPathMap.get(key) != null) {
                        String value = mPhotoPathMap.remove(key);
                        String newPath = entry.getValue() + "*" + value;
                        mPhotoPathMap.put(key, newPath);
                    }
                }
            }

            Iterator<Map.Entry<String, String>> iter = mPhotoPathMap
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                // The cover takes the same rewritten form so uploadPhoto can skip or resume it
                // next time.
                if (key.equals(mCoverPath)) {
                    mCoverPath = entry.getValue();
                }
                // Keys are matched as in sendNotes; the new value is converted too because it goes
                // back into the XML content.
                if (!content.contains(key)) {
                    key = Tools.convertXmlSpecialCharacter(key);
                }
                String value = Tools
                        .convertXmlSpecialCharacter(entry.getValue());
                content = content.replace(key, value);
            }
        }
		
		// 更新数据表
        if (contentType == CONTENT_TYPE_TRAVEL_NOTE) {
            mTravelsTable.setContent(content);
            mTravelsTable.setImage(mCoverPath);
            if (success) {
                mTravelsTable.setStatus(1339);
            } else {
                mTravelsTable.setStatus(1338);
            }
            TravelsDao.getInstance().update(mTravelsTable);
        } else {
            mNoticeTable.setContent(content);
            mNoticeTable.setImage(mCoverPath);
            if (success) {
                mNoticeTable.setStatus(1339);
            } else {
                mNoticeTable.setStatus(1338);
            }
            NoticeDao.getInstance().update(mNoticeTable);
        }
		
		// Cleared on both success and failure, before notifications and sharing.
		isPublishing = false;

        // 发布通知
        String notifyTitle = "游记发布";
        if(contentType == CONTENT_TYPE_NOTICE) {
            notifyTitle = "公告发布";
        }
        String notifyContent = "发布成功";
        if(success) {
            Intent intent = new Intent("net.calviza.taldevel.activities.publishedcontent");
            NotifyUtil.sendNotificity(1004, mContext, notifyTitle, notifyTitle, notifyContent, intent, true);
        } else {
            // After a photo failure the failure screen takes over, so the progress notification is
            // only removed; a failed send replaces it with a failure notice instead.
            if(photoFailed) {
                NotifyUtil.clearNotify(mContext, 1004);
            } else {
                notifyContent = "发布失败";
                Intent intent = new Intent("net.calviza.taldevel.activities.publishedcontent");
                NotifyUtil.sendNotificity(1004, mContext, notifyTitle, notifyTitle, notifyContent, intent, true);
            }
        }


		if(success) {
			// 刷新走吧界面，显示已发布的内容
			 UIHelper.refreshGoBarPage(mContext);
			 
			 // Keys are the photo strings that got URLs, without the cover, which was removed when
			 // the message was built and is passed separately.
			 Enumeration<String> photoPathIter = null;
			 if(null != mPhotoUrlMap && mPhotoUrlMap.size() > 0) {
				photoPathIter = mPhotoUrlMap.keys();
			 }
			 deleteCoverAndPhoto(mCoverPath, photoPathIter);
		}
		
        if(success) {
            String text = mFirstDayContent;
            // The share image is the cover URL appended to the base from UserIconHelper; the share
            // type is 1 for a note and 2 for a notice.
            String imgPath = UserIconHelper.getInstance(mContext).getFileUriBase() + mTitleIcon;
            int type;
            String id;
            String title;
            if (contentType == CONTENT_TYPE_TRAVEL_NOTE) {
                type = 1;
                id = mTravelsTable.getTravelsId();
                title = mTravelsTable.getName();
            } else {
                type = 2;
                id = mNoticeTable.getNoticeId();
                title = mNoticeTable.getName();
            }
            // 分享
            UIHelper.shareAfterPublishCompleted(mContext, type, id, title, text, imgPath);
        }
    }
	
	/**
     * 发布成功后，删除封面和图片
     */
    private void deleteCoverAndPhoto(String coverPath, Enumeration<String> photoPathIter) {
        // 先删除封面
        String saveDirPath = null;
        // Files are deleted only if they lie under this directory, so photos picked from elsewhere
        // stay; if createFileDir returns null nothing is deleted.
        File saveDir = net.calviza.taldevel.utils.FileUtil
                .createFileDir("/TaldeVel/microMsg/image");
        if (saveDir != null) {
            saveDirPath = saveDir.getAbsolutePath();
        }

        if (!Tools.isEmpty(saveDirPath)) {
            deletePhoto(coverPath, saveDirPath);
            if(null != photoPathIter) {
                while (photoPathIter.hasMoreElements()) {
                    String value = photoPathIter.nextElement();
                    deletePhoto(value, saveDirPath);
                }
            }
        }
    }

    /**
     * Resolves the cache directory itself; with no directory the private overload deletes nothing.
     */
    public void deletePhoto(String deletePath) {
        String saveDirPath = null;
        File saveDir = net.calviza.taldevel.utils.FileUtil
                .createFileDir("/TaldeVel/microMsg/image");
        if (saveDir != null) {
            saveDirPath = saveDir.getAbsolutePath();
        }

		deletePhoto(deletePath, saveDirPath);
	}

    /**
     * Decodes the stored form to a plain path, then deletes it only when it is an existing regular
     * file whose path starts with saveDirPath; e.g. 'u*12*<dir>/a.jpg' deletes '<dir>/a.jpg'.
     */
    private void deletePhoto(String deletePath, String saveDirPath) {
        if (!Tools.isEmpty(deletePath) && !Tools.isEmpty(saveDirPath)) {
			deletePath = getPhotoPath(deletePath);
            if (deletePath.startsWith(saveDirPath)) {
                File file = new File(deletePath);
                if (file.exists()) {
                    if (file.isFile()) {
                        net.calviza.taldevel.utils.FileUtil.deleteFile(file);
                    }
                }
            }
        }
    }
	
    /**
     * Flag 1001 carries the sent Message. Forwarded messages and other content types are ignored,
     * status 0 reports failure, 1 success, and any other status leaves the publish pending. No id
     * is compared with publishedContentId, so the result of any note or notice message received is
     * applied to the current record.
     */
    private BroadcastReceiver _chatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debuger.logD("MessageBackgroundSender", "_chatBroadcastReceiver");
            int flag = intent.getIntExtra("extra_key_flag", 0);
            if (flag == 1001) {
                Message message = (Message) intent.getSerializableExtra("extra_key_serializable_object");
                if (message.getForwarding() == MessageTable.TRANSFER_YES) {
                    return;
                }
                int msgContentType = message.getContentType();
                if (msgContentType == MessageTable.MESSAGE_CONTENT_NOTICE || msgContentType == MessageTable.MESSAGE_CONTENT_NOTE) {
                    // 获取消息发送状态
                    int type = PublishContentWorker.CONTENT_TYPE_TRAVEL_NOTE;
                    if (MessageTable.MESSAGE_CONTENT_NOTICE == msgContentType) {
                        type = PublishContentWorker.CONTENT_TYPE_NOTICE;
                    }
                    if (message.getStatus() == 0) {
                        publishResult(false, type, false);
                    } else if (1 == message.getStatus()) {
                        publishResult(true, type, false);
                    }
                }
            }
        }
    };
}
