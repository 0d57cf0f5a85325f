/*
 * Holds one household service type: its id, code and name, plus serviceTypeId, which marks a type
 * the store has already opened. The checked flag is used only by the screen. IOpenserviceView and
 * IOrderManagerView receive lists of these.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

/**
 * 家政服务类型
 */
public class ServiceTypeBean {

    private String id;
    private String code;
    private String name;
    /** 门店已开通该服务时不为空 */
    private String serviceTypeId;
    /** 是否选中（仅界面使用） */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    /**
     * The setters let a screen mark a type as opened or selected directly on the objects in its
     * list.
     */
    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
