/*
 * Holds one image path string in a public field, with no logic.
 */
package jobnew.jqdiy.activity.artwork.bean;

public class MyPostPicBean {

    //{"imgPath":"bbs/a04ced6d-6333-47b8-9360-c1fe3708abea.png"}
    public String imgPath ;

}
