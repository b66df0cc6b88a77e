/*
 * Carries a single token string; unlike most of the neighbouring beans, it is not Serializable.
 */
package jobnew.jqdiy.bean;

public class QiniuBean {
	public String qiniuToken;
}
