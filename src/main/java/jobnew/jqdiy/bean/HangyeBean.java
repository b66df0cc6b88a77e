package jobnew.jqdiy.bean;

/**
 * One industry a store can be filed under: id, name and the "1"/"0" checked flag of ChoicehyiddataBean.
 */
public class HangyeBean extends ChoicehyiddataBean {
}
