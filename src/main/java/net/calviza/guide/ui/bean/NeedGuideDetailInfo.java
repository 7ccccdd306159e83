package net.calviza.guide.ui.bean;

import java.util.List;

/**
 * Detail data for one guide: profile fields plus story, car, labels, comments, images,
 * certificates and products.
 */
public class NeedGuideDetailInfo {

    /**
     * userId : 专属编号
     * name : 昵称
     * sex : 性别
     * profession : 职业
     * headImage : 头像
     * rating : 评级
     */

    public String userId;
    /**
     * userId is a String at this level, while the nested entities carry userId as an int.
     */
    public String name;
    public int sex;
    public String profession;
    public String headImage;
    /**
     * rating is a float here, while comment ratings are ints.
     */
    public float rating;

    public GuideStoryEntity guideStory;
    public GuideCarEntity guideCar;
    public List<String> images;
    public List<LabelsEntity> labels;
    public List<GuideCommentsEntity> guideComments;
    public List<String> identifys;
    public List<ProductsEntity> products;

    public static class GuideStoryEntity {
        /**
         * userId : 专属编号
         * title : 导游故事标题
         * story : 导游的故事
         */

        public int userId;
        public String title;
        public String story;
    }

    public static class GuideCarEntity {
        /**
         * userId : 专属编号
         * insurance : 投保偏好
         */

        public int userId;
        /**
         * The car's images is a single String, unlike the top-level images list.
         */
        public String images;
        public int driverAge;
        public String brand;
        public int seats;
        public int baggage;
        public int insurance;
    }

    public static class LabelsEntity {
        /**
         * id : 1
         * name : 标签名称
         * click : 1
         */

        public int id;
        public String name;
        /**
         * 1 marks a selected label, the same convention NeedLabel.click follows.
         */
        public int click;
    }

    public static class GuideCommentsEntity {
        /**
         * id : 评论主键
         * userId : 专属编号
         * orderid : 订单编号
         * name : 昵称
         * logo : 头像
         * images : 评论图片
         * content : 评论
         * rating : 评级
         * comUser : 1:用户
         * size : 总点赞数
         */

        public int id;
        public int userId;
        public String orderid;
        /**
         * createAt is an int here, and so are createAt and updateAt in ProductsEntity.
         * NeedGuideCommentsBean uses a long.
         */
        public int createAt;
        public String name;
        public String logo;
        public String images;
        public String content;
        public int rating;
        public int comUser;
        public int size;
    }

    public static class ProductsEntity {
        /**
         * id : 产品主键
         * userId : 专属编号
         * type : 导游人数0无限制1单人导游
         * title : 产品标题
         * price : 产品费用
         * createAt : 创建时间
         * updateAt : 更新时间
         * status : 状态0禁用1启用
         * feeIds : 导游费用包
         */

        public int id;
        public int userId;
        public int type;
        public String title;
        /**
         * price is a double, so amounts carry binary floating-point rounding.
         */
        public double price;
        public int createAt;
        public int updateAt;
        public int status;
        public String feeIds;
    }
}
