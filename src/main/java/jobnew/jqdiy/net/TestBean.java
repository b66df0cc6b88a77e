/*
 * Empty class with no fields or methods.
 */
package jobnew.jqdiy.net;

public class TestBean {

}
