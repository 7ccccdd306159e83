package net.calviza.taldevel.cui.mask;

/**
 * 遮罩显示判定抽象化
 */
public interface MaskShowInterface {

    /**
     * 进行显示的判定
     * @return true显示false不显示
     */
    boolean maskShowJudge();

    /**
     * 满足显示判定后进行相应的操作
     */
    void showSomeThing();
}
