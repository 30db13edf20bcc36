/*
 * Decoded reply that the Decoder passes on to the session handler: command code, result and
 * optional content.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

/**
 * 手柄MINA交互回复
 */
public class Response {
	/**
	 * 命令码
	 */
	public int id;

	/**
	 * 是否成功
	 */
	public int result;

	/**
	 * 回复内容
	 */
	public Object content;// 可为null

	/**
	 * Leaves content null, the form used for command codes that carry no body.
	 */
	public Response(int id, int result) {
		super();
		this.id = id;
		this.result = result;
	}

	public Response(int id, int result, Object content) {
		super();
		this.id = id;
		this.result = result;
		this.content = content;
	}

	@Override
	public String toString() {
		return "CommandPosterResponse [id=" + id + ", result=" + result + ", content=" + content + "]";
	}
}
