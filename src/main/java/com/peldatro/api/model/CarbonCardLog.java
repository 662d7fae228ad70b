package com.peldatro.api.model;

import java.io.Serializable;

public class CarbonCardLog implements Serializable {


    /**
     * Changing serialVersionUID stops instances serialized with the old value from being read
     * back.
     */
    public static final long serialVersionUID = 1L;

    public static final int ACTION_ORDER_ADD = 1;
    public static final int ACTION_ORDER_PAY = 2;
    /**
     * Not final, so reassigning it changes which code getActionString labels as a refund.
     */
    public static int ACTION_ORDER_BACK = 3;
    public static final int ACTION_ALIPAY_OUT = 4; //支付宝提现
    public static final int ACTION_PREPAIDCARD_OUT = 5; //预付卡提现

    public static final int ACTION_TOP_UP = 8; //充值

    private Integer action;
    private double card;
    private String date;
    private Integer id;
    private String relateId;
    private String username;

    /**
     * Returns "" for any code not listed, such as 6 or 7. action is an Integer compared by
     * unboxing, so a null action throws NullPointerException.
     */
    public String getActionString() {
        String rs = "";
        if (action == ACTION_ORDER_ADD) {
            rs = "拼车收入";
        } else if (action == ACTION_ORDER_PAY) {
            rs = "拼车消费";
        } else if (action == ACTION_ORDER_BACK) {
            rs = "拼车退款";
        } else if (action == ACTION_ALIPAY_OUT) {
            rs = "提现";
        } else if (action == ACTION_PREPAIDCARD_OUT) {
            rs = "手机充值";

        } else if (action == ACTION_TOP_UP) {
            rs = "充值";
        }
        return rs;
    }

    /**
     * @return the action
     */
    public Integer getAction() {
        return action;
    }

    /**
     * @return the card
     */
    public double getCard() {
        return card;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return the relateId
     */
    public String getRelateId() {
        return relateId;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param action the action to set
     */
    public void setAction(Integer action) {
        this.action = action;
    }

    /**
     * @param card the card to set
     */
    public void setCard(double card) {
        this.card = card;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param relateId the relateId to set
     */
    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
