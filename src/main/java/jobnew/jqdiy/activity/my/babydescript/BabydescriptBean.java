/*
 * Plain data holder for one description block; toString prints all three fields, and nothing here
 * reads contentType to decide which of the other two fields applies.
 */
package jobnew.jqdiy.activity.my.babydescript;

/**
 * One block of a rich-text description: contentType tells whether it holds text (txtContent) or a
 * picture (imagepath).
 */
public class BabydescriptBean {
    public String contentType;
    public String txtContent;
    public String imagepath;

    @Override
    public String toString() {
        return "BabydescriptBean{" +
                "contentType='" + contentType + '\'' +
                ", txtContent='" + txtContent + '\'' +
                ", imagepath='" + imagepath + '\'' +
                '}';
    }
}
