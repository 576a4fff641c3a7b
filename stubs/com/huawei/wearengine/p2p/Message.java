// Stand-in for Huawei WearEngine: a P2P message; built with a bytes payload, so its type is 1.
package com.huawei.wearengine.p2p;

public class Message {
    private final byte[] data;

    private Message(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return 1;
    }

    public byte[] getData() {
        return data;
    }

    public static class Builder {
        private byte[] payload;

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Message build() {
            return new Message(payload);
        }
    }
}
