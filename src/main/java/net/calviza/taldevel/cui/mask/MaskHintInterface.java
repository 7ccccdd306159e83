package net.calviza.taldevel.cui.mask;

/**
 * 遮罩内部隐藏判断逻辑
 */
public interface MaskHintInterface {

    /**
     * 记录隐藏后进行的操作
     */
    void hintThing();
}
