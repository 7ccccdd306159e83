package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 路线搜索  new
 */
public class UserSearchCharacteristicequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public String searchWord; // 搜索关键字
        public int size; //每页返回个数
        /**
         * For the next page, pass the id of the last Res item received; size caps each page.
         */
        public long id; // 最后一条数据ID(第一页传0)
        public long viewUserId;
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * A long, matching the Req id used as the paging cursor.
         */
        public long id;
        public int type; //产品服务 2 一天游 3 特色项目
        public int userId;
        public String title; //标题
        public String description;     //描述
        public float price;   //价格
        public int seats;     //游客席位
        public String images; //主页图像
        public int mostPeople;  //最大组团人数
        public int mostCust;   //最大选择人数
        public int sType;  //服务类型
        public String serviceTypeName;
        /**
         * Comma-separated, e.g. "2,3" names two fee ids; split it before use.
         */
        public String feeIds;     //费用ID，id ，分割 2,3
        public int discountType;     //打折类型
        public String guideName;     //导游名称
        public String guideHead;    //导游头像
        public int guideSex;    //导游性别
        public String guideProfession; //导游职业
        public int views; //访问数
        public int likes;     //点赞数
        public int status;     //状态:0未处理,1待审核,2已过审,3不过审,4拉黑.  (当状态不为2时,导游看不到数据)
        public int hasLike;//是否已赞
        public int inType;//是否收藏或者预定过    0 没有 1  点赞  2 收藏   3预定
        public int cityId;
        public String cityName;
        public int updateAt;
        public int createAt;
        /**
         * An int in Res, while Req sends viewUserId as a long.
         */
        public int viewUserId;


    }
}
