package com.brinelio.hotelmobile.triproaming.bean;

/**
 * A card of the bottom sheet; its Extra holds the SIM card links and cover images.
 */
public class BottomSheetDataBean {
    /**
     * SIM card actions: buy-card link and cover, data-plan link and cover.
     */
    public static class Extra {
        private String card;
        private String card_cover;
        private String flow;
        private String flow_cover;

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getCard_cover() {
            return card_cover;
        }

        public void setCard_cover(String card_cover) {
            this.card_cover = card_cover;
        }

        public String getFlow() {
            return flow;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        public String getFlow_cover() {
            return flow_cover;
        }

        public void setFlow_cover(String flow_cover) {
            this.flow_cover = flow_cover;
        }
    }
}
