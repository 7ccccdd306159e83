/*
 * Decides whether a mask is shown and records when it is hidden. State is kept in a MaskBean that
 * is read from Hawk and written back under MaskBeanStr. forOnceHint stores true for the mask key,
 * saves the bean, then runs the hide callback. forOnceShow reads that flag to choose its path.
 */
package net.calviza.taldevel.cui.mask;

import com.orhanobut.hawk.Hawk;

public class MaskUtils {

    /**
     * 自定义的存储Bean的Key值
     */
    public static String MaskBeanStr = "maskbeanstr";

    /**
     * 每次进行显示判定
     * @param maskEnum
     */
    public static void everyTimeShow(MaskEnum maskEnum) {
        //不管逻辑如何此处均进行展示
        System.out.println(maskEnum.getLocalName());
    }


    /**
     * 只显示一次的状态显示判定方案
     * @param maskEnum
     * @param maskShowInterface
     */
    public static void  forOnceShow(MaskEnum maskEnum , MaskShowInterface maskShowInterface) {

        //显示的Map记录的获取
        MaskBean maskBean = Hawk.get(MaskBeanStr,MaskBean.getInstance());
        //显示状态的判定
        Boolean isShow = maskBean.localMap.get(maskEnum.getLocalName());
        // With no record or false, showSomeThing runs without consulting maskShowJudge. Once the
        // key holds true, the show only happens when maskShowJudge returns true.
        if (isShow == null || isShow == false) {
            //记录不存在或者不显示的情况进行显示
            maskShowInterface.showSomeThing();
        }else {
            /**
             * 记录显示并进行类的状态判定如果为true进行显示
             */
            if (maskShowInterface.maskShowJudge()) {
                maskShowInterface.showSomeThing();
            }
        }
    }

    /**
     * 进行隐藏然后进行相应的操作
     * @param maskEnum
     * @param maskHintInterface
     */
    public static void forOnceHint(MaskEnum maskEnum,MaskHintInterface maskHintInterface) {
        //显示的Map记录的获取
        MaskBean maskBean = Hawk.get(MaskBeanStr,MaskBean.getInstance());
        maskBean.localMap.put(maskEnum.getLocalName(),true);
        //将改变写入
        Hawk.put(MaskBeanStr,maskBean);

        //满足显示判定后进行相应的操作
        maskHintInterface.hintThing();
    }


}
