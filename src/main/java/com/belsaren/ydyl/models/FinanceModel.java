/*
 * Holds an income summary as strings: the order count, the total income and the withdrawable
 * amount. It also holds a list of ledger entries of the inner class details. details is a
 * non-static inner class, so each entry belongs to an enclosing FinanceModel instance.
 */
package com.belsaren.ydyl.models;

import java.util.List;

/**
 * 我的 .. 收入
 * 
 */
public class FinanceModel {

	private String ordercount; // 可提现订单
	private String incomemoney; // 累计收入
	/**
	 * Amounts are strings, so adding or comparing them needs parsing first, for example into
	 * BigDecimal to keep "0.10" exact.
	 */
	private String remainmoney;// 可提现金额
	private List<details> details;

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getIncomemoney() {
		return incomemoney;
	}

	public void setIncomemoney(String incomemoney) {
		this.incomemoney = incomemoney;
	}

	public String getRemainmoney() {
		return remainmoney;
	}

	public void setRemainmoney(String remainmoney) {
		this.remainmoney = remainmoney;
	}

	public List<details> getDetails() {
		return details;
	}

	public void setDetails(List<details> details) {
		this.details = details;
	}

	public class details {
		/**
		 * The type code is text, so compare it as a string, for example "4".equals(type).
		 */
		private String finance_type; // 收支类型：0-医生提现时所有已完成订单收入
		// 1-医生提交订单成功后，订单收入
		// 2-医生提交订单成功后，收取月卡
		// 3-平台审核后，所有待审核中的订单转入余额
		// 4-医生提现成功后，图表显示提现金额
		// 5-医生月卡使用成功次数
		private String finance_money; // 账目
		private String createdate; // 操作时间

		public String getFinance_type() {
			return finance_type;
		}

		public void setFinance_type(String finance_type) {
			this.finance_type = finance_type;
		}

		public String getFinance_money() {
			return finance_money;
		}

		public void setFinance_money(String finance_money) {
			this.finance_money = finance_money;
		}

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

	}
}
