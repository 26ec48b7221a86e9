package cn.edu.zenberel.appfun.one.card.data;

/**
 * 一条一卡通消费记录
 */
public class ConsumeInfo {
	/** 交易时间 yyyy-MM-dd HH:mm */
	public String transtime;
	/** 消费地点 */
	public String shopname;
	/** 消费金额 */
	public String transamt;
}
