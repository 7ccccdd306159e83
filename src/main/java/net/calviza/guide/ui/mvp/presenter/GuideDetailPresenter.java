package net.calviza.guide.ui.mvp.presenter;

/**
 * GuideDetail的Presenter层
 */
public class GuideDetailPresenter {

}
