/*
 * Carries a single sysAccount string through a getter and setter.
 */
package cdkj.com.mystore.ui.purchase.bean;

public class SubmitProvides {
	private String sysAccount;

	public String getSysAccount() {
		return sysAccount;
	}

	public void setSysAccount(String sysAccount) {
		this.sysAccount = sysAccount;
	}
}
