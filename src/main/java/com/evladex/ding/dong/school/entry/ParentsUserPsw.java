package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

/**
 * 添加亲友时服务器返回的账号信息（AddParentsBean的data），没有代码读取其中的字段
 */
public class ParentsUserPsw implements Serializable {
}
