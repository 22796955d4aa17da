package com.bytedance.msdk.core.kj;

/**
 * The ad unit's settings.
 */
public class kj {
    private final boolean bidding;
    private final boolean takesMediationData;
    private final int templateType;
    private final boolean priceBeforeView;

    public kj(boolean bidding, boolean takesMediationData, int templateType, boolean priceBeforeView) {
        this.bidding = bidding;
        this.takesMediationData = takesMediationData;
        this.templateType = templateType;
        this.priceBeforeView = priceBeforeView;
    }

    /**
     * The unit bids: the price is taken at creation, and win and loss are reported.
     */
    public boolean fs() {
        return bidding;
    }

    /**
     * The unit takes the ad's mediation data.
     */
    public boolean ao() {
        return takesMediationData;
    }

    /**
     * The template type: 2 renders through 40008, 0 or 1 through 40029.
     */
    public int kj() {
        return templateType;
    }

    /**
     * The price is sent before the express view is handed out.
     */
    public boolean tg() {
        return priceBeforeView;
    }
}
