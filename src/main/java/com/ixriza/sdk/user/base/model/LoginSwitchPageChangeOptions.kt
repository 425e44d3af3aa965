/*
 * Describes a switch to another login page: the target page, plus optional account data carried
 * along, with every other field defaulting to null or false.
 */
package com.ixriza.sdk.user.base.model

data class LoginSwitchPageChangeOptions(
    val page: Int,
    val checkResult: PassportAccountCheckResult? = null,
    val selectedUser: UserListInfo? = null,
    val account: String? = null,
    val password: String? = null,
    /**
     * 清空已填的手机号，并关闭手机号输入状态
     */
    val clearMobile: Boolean = false,
    /**
     * 账号校验结果的有效标识
     */
    val needVerify: Boolean = false
)
