/*
 * Enumerates the effect types; ATTACK is its only constant.
 */
package com.ixriza.sdk.component.effects;

/**
 * 计划用枚举类型给特效分类
 */
public enum SpecialEffects {
    ATTACK
}
