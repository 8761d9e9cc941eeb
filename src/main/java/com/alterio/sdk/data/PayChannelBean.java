/*
 * One fixed item of the pay channel list. Its id holds a drawable resource id, not a channel
 * number.
 */
package com.alterio.sdk.data;

/**
 * 支付渠道页的一项：图标、名称、MOL支付类型(1 e-wallet, 3 prepaid card, Google为0)
 */
public class PayChannelBean {
	private int id;
	private String name;
	private int molType;

	public PayChannelBean(int drawableId, String name, int molType) {
		this.id = drawableId;
		this.name = name;
		this.molType = molType;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getMolType() {
		return molType;
	}
}
