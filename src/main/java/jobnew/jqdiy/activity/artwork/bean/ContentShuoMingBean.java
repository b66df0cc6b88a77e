/*
 * Wraps a single child record under the field systemSet, with no logic.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

/**
 * describe:一些说明性的文本Aty返回的参数
 */

public class ContentShuoMingBean implements Serializable {

    public ContentShuoMingChildBean systemSet ;

}
