/*
 * Declares no fields or methods, so instances carry no data at all.
 */
package jobnew.jqdiy.bean;

public class SortModel {
}
