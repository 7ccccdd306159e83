/*
 * Static user-agreement URL, plus a URL prefix ending in an empty map parameter.
 */
package net.calviza.core.consts;

public class AllChoice {

    //用户协议
    public  static  String  UserAgreement = "http://static1.travel-app.example/themes/v0501/agreement.html";

    //zouzou
    public static String getZouZouUrl(){
        return  "http://www.travel-app.example/zouzoujun/index?map=";
    }
}
