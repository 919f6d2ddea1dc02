/*
 * Holds the mapping for one message code: the handler class, group, type, state, description,
 * business module and function, and six free parameters. The mapping cache hands out clones of it,
 * the handler repository reads handlerName to create handlers, and the dispatcher attaches it to
 * each message context.
 */
package com.renrirex.dexpt.ext;

/**
 * 消息对照信息
 */
public class MessageMappingInfo implements Cloneable {
	private String messageCode;

	/**
	 * A fully qualified class name passed to Class.forName; the class needs a no-arg constructor
	 * and must implement MessageContextHandler to be registered.
	 */
	private String handlerName;

	private int state;

	private String description;

	/**
	 * Returned as is by AbstractMessageMappingInfoCache.getGroupName.
	 */
	private String groupName;

	/**
	 * Compared after trimming with the SYNC constant; any other value, null included, is treated
	 * as asynchronous.
	 */
	private String type;

	private String businessModule;

	private String businessFunction;

	private String businessParaOne;

	private String businessParaTwo;

	private String businessParaThree;

	private String businessParaFour;

	private String businessParaFive;

	private String businessParaSix;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getBusinessFunction() {
		return businessFunction;
	}

	public void setBusinessFunction(String businessFunction) {
		this.businessFunction = businessFunction;
	}

	public String getBusinessModule() {
		return businessModule;
	}

	public void setBusinessModule(String businessModule) {
		this.businessModule = businessModule;
	}

	public String getBusinessParaOne() {
		return businessParaOne;
	}

	public void setBusinessParaOne(String businessParaOne) {
		this.businessParaOne = businessParaOne;
	}

	public String getBusinessParaThree() {
		return businessParaThree;
	}

	public void setBusinessParaThree(String businessParaThree) {
		this.businessParaThree = businessParaThree;
	}

	public String getBusinessParaTwo() {
		return businessParaTwo;
	}

	public void setBusinessParaTwo(String businessParaTwo) {
		this.businessParaTwo = businessParaTwo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Object.clone copies each field, and every field is a String or an int, so setters called on
	 * the copy do not touch the original. Because the class implements Cloneable, the catch branch
	 * that returns null is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 自定义参数
	 */
	public void setBusinessParaFour(String businessParaFour) {
		this.businessParaFour = businessParaFour;
	}

	public String getBusinessParaFour() {
		return businessParaFour;
	}

	public void setBusinessParaFive(String businessParaFive) {
		this.businessParaFive = businessParaFive;
	}

	public String getBusinessParaFive() {
		return businessParaFive;
	}

	public void setBusinessParaSix(String businessParaSix) {
		this.businessParaSix = businessParaSix;
	}

	public String getBusinessParaSix() {
		return businessParaSix;
	}

	/**
	 * Used in the dispatcher's debug logs; it leaves out state, description and the six business
	 * parameters.
	 */
	public String toString() {
		return "messageCode:" + messageCode + " handlerName:" + handlerName
				+ " groupName:" + groupName + " type:" + type
				+ " businessModule:" + this.businessModule
				+ " businessFunction:" + this.businessFunction;
	}

}
