package com.obdevex.kids.network.request;

/**
 * 下发爱知识信息
 * 
 * 传递的参数名 数据类型 可空 备注 userid String False 用户id userkey String False 用户密钥
 * terminalid string false 终端id type int false 类型 0表示中小学，1表示中职，2表示大学
 * currentnum int false 当前题号 reward string false 奖励语
 */
public class SetAiZhiShiBlackboardDataParam {

	private String cmd = "askuserterminal";
	/**
	 * Apart from cmd, these fields are package-private, so code in the same package can change
	 * them after construction.
	 */
	String channel = "巨盛电子";
	String userid;
	String userkey;
	String terminalid;
	int type;
	int currentnum;
	String reward;

	public SetAiZhiShiBlackboardDataParam(String userid, String userkey,
			String terminalid, int type, int currentnum, String reward) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.type = type;
		this.currentnum = currentnum;
		this.reward = reward;
	}

}
