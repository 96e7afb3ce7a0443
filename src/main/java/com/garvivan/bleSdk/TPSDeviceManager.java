/*
 * Drives a card reader over the inherited DeviceBase link. Each public command method asks a
 * native routine to build a command frame and hands it to transmitApdu, which wraps the frame
 * (encrypting it first when asked), stamps an XOR check byte in the last position, and sends it.
 * DESFire-style authentication is a small state machine: desfire_authentication sets authState and
 * sessionKey, and handleAuthResponse advances it with the DES helpers desfireDES_CbcDe,
 * dea_decrypt and Xor8Bytes. requestApduTransferMode must run before encrypted sending so that
 * encryptionKey is filled. requestDeviceAuth arms a one-shot flag that reroutes the next frame.
 */
package com.garvivan.bleSdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;

public class TPSDeviceManager extends DeviceBase {
    /**
     * Built lazily by getAuthStateMap. It maps an AuthState ordinal to the case number that
     * handleAuthResponse switches on, with 0 for states not listed.
     */
    private static int[] authStateMap;
    /**
     * Shared by all instances. It supplies the reader's 8-byte challenge during authentication and
     * the nonce in requestDeviceAuth.
     */
    private static final SecureRandom challengeRandom = new SecureRandom();
    /**
     * Holds the array passed to desfire_authentication, as the same reference rather than a copy.
     * It is set to null when the card's answer in the second step does not match the challenge.
     */
    private byte[] sessionKey = new byte[16];
    /**
     * Holds the reader's random 8 bytes from the first authentication step, so the second step can
     * compare the card's rotated echo against them.
     */
    private final byte[] challenge = new byte[8];
    /**
     * One-shot flag. requestDeviceAuth sets it, and the next transmitApdu reads and clears it, so
     * only that one frame goes through sendEncryptedApdu.
     */
    private boolean awaitingDeviceAuth = false;

    static {
        // Every *_native method binds to this library. Loading it when the class initialises means
        // a missing library fails with UnsatisfiedLinkError before any instance exists.
        System.loadLibrary("tps");
    }

    public TPSDeviceManager(Context context) {
        super(context);
    }

    /**
     * Each native builder returns a complete command frame. The public wrapper of the same name
     * passes it unchanged to transmitApdu, which overwrites its last byte with the check value.
     */
    private native byte[] appendRecord_native(byte fileNo, byte[] data);

    /**
     * Every outgoing frame goes through here, so the transfer mode, check byte and routing apply
     * the same way to all commands.
     */
    private void transmitApdu(byte[] data) {
        byte[] packet;
        // The op level passed to processData_native depends on the mode: 0x20 wraps the frame as
        // it is, and 0x22 wraps the output of encryptData.
        if (transferMode == TransferMode.UNENCRYPTED) {
            packet = processData_native((byte) 0x20, data);
        } else {
            packet = processData_native((byte) 0x22, encryptData(data, encryptionKey));
        }
        // The last byte of the wrapped packet is replaced by xordata over the plain data, which is
        // the XOR of data[1] through data[data.length - 1]. The first byte is excluded, and in
        // encrypted mode the check still covers the unencrypted bytes.
        int l = packet.length - 1;
        byte xor = xordata(data, data.length - 1);
        packet[l] = xor;
        Log.e("APDU", HexAscByteUtil.byteArr2HexStr(packet));
        // The flag is cleared before sending so that a later frame does not also take the
        // sendEncryptedApdu route.
        if (awaitingDeviceAuth) {
            awaitingDeviceAuth = false;
            sendEncryptedApdu(packet);
        } else {
            requestRfmSentApduCmd(packet);
        }
    }

    /**
     * Catching NoSuchFieldError lets the table be built even if an AuthState constant named here
     * is absent at run time; that entry stays 0 and falls to the default case. Concurrent first
     * calls may each build a table, but the contents are identical.
     */
    private static int[] getAuthStateMap() {
        int[] cached = authStateMap;
        if (cached != null) {
            return cached;
        }
        int[] map = new int[AuthState.values().length];
        try {
            map[AuthState.DESFIRE_AUTHENTICATION_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[AuthState.DESFIRE_AUTHENTICATION_STEP1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[AuthState.DESFIRE_AUTHENTICATION_STEP2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // The numbers do not follow declaration order: STEP4 maps to 5 and GETAPPID_STEP1 maps to
        // 4. Neither has a case in handleAuthResponse, so both do nothing there.
        try {
            map[AuthState.DESFIRE_AUTHENTICATION_STEP4.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[AuthState.DESFIRE_GETAPPID_STEP1.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        authStateMap = map;
        return map;
    }

    private native byte[] changeFilesettings_native(byte fileNo, byte[] data);

    private native byte[] changeKeySettings_native(byte[] data);

    private native byte[] changeKey_native(byte keyNo, byte[] data);

    private native byte[] cmdAF_native(byte[] data);

    private native byte[] createApplication_native(byte appNo, byte keySettings, byte[] data);

    private native byte[] createBackupDataFile_native(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize);

    private native byte[] createCyclicRecordFile_native(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize);

    private native byte[] createLinearRecordFile_native(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize);

    private native byte[] createStdDataFile_native(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize);

    private native byte[] createValueFile_native(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize);

    private native byte[] creditForLoad_native(byte[] seriver, byte[] credit, byte[] merchantNo);

    private native byte[] credit_native(byte fileNo, byte[] value);

    private native byte[] debitForCappPurchase_native(byte[] serial, byte[] debit, byte[] merchantNo, byte[] location);

    private native byte[] debitForPurchaseCashWithdraw_native(byte[] serial, byte[] debit, byte[] merchantNo, byte[] location);

    private native byte[] debit_native(byte fileNo, byte[] value);

    private native byte[] deleteApplication_native(byte[] appId);

    private native byte[] encryptData_native(byte[] buffer);

    private native byte[] generateAC_native(byte type, byte[] data);

    private native byte[] getBalance_native(byte fileNo);

    private native byte[] getChallenge_native(byte count);

    private native byte[] getData_native(short tag);

    private native byte[] getProcessingOption_native(byte[] data);

    private native byte[] getTransProve_native(int size);

    private native byte[] initializeForCappPurchase_native(byte keyInd, byte[] debit, byte[] location);

    private native byte[] initializeForLoad_native(byte keyInd, byte keyVer, byte[] credit, byte[] location);

    private native byte[] initializeForPurchase_native(byte keyInd, byte keyVer, byte[] debit, byte[] location);

    private native byte[] limitCredit_native(byte fileNo, byte[] value);

    private native byte[] pboc_ExternalAuthenticate_native(byte[] data);

    private native byte[] pboc_InternalAuthenticate_native(byte[] data);

    private native byte[] pboc_UpdateCappDataCache_native(byte sfi, byte[] pinPlain);

    private native byte[] processData_native(byte opLevel, byte[] buffer);

    private native byte[] putData_native(short tag, byte[] data);

    private native byte[] readBinary_native(byte sfi, short offset, byte len);

    private native byte[] readCappData_native(byte logicFile, byte[] data);

    private native byte[] readData_native(byte fileNo, byte[] offset, byte[] size);

    private native byte[] readRecord_native(byte fileNo, byte recNoIn2, byte len);

    private native byte[] readRecord_native(byte fileNo, byte[] offset, byte[] size);

    private native byte[] selectApplication_native(byte[] appId);

    private native byte[] selectFileByAID_native(byte[] aid);

    private native byte[] selectFileByFID_native(byte[] fid);

    private native byte[] sendApduCmd_native(byte[] apdu);

    private native byte[] sendMifareCmd_native(byte[] apdu);

    private native byte[] sendOneByteCmd_native(byte cmd);

    private native byte[] sendTwoBytesCmd_native(byte cmd_b1, byte cmd_b2);

    private native byte[] updateBinary_native(byte sfi, short offset, byte[] data);

    private native byte[] updateCappDataCache_native(byte logicFile, byte len, byte[] data);

    private native byte[] updateRecord_native(byte fileNo, byte recNoIn, byte[] data);

    private native byte[] writeData_native(byte fileNo, byte[] offset, byte[] size, byte[] data);

    private native byte[] writeRecord_native(byte fileNo, byte[] offset, byte[] size, byte[] data);

    /**
     * Chooses, inside transmitApdu, whether frames are wrapped plainly or passed through
     * encryptData first. It is set by requestApduTransferMode.
     */
    public enum TransferMode {
        UNENCRYPTED,
        ENCRYPTED
    }

    /**
     * XORs mask[index2..index2+7] into data[index1..index1+7] in place. Both arrays need 8 bytes
     * past their offsets, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void Xor8Bytes(byte[] data, int index1, byte[] mask, int index2) {
        for (int i = 0; i < 8; i++) {
            data[i + index1] = (byte) (data[i + index1] ^ mask[i + index2]);
        }
    }

    /**
     * Receives the card's reply while authentication is in progress, and authState decides which
     * step runs. A reply of exactly one byte leaves state and keys untouched in both steps.
     */
    @Override
    protected final void handleAuthResponse(byte[] response) {
        int i = 0;
        switch (getAuthStateMap()[this.authState.ordinal()]) {
            // STEP1 reply: bytes 1..8 are the card's encrypted random value. They are decrypted
            // with sessionKey and rotated left by one byte, so ek 00 11 22 33 44 55 66 77 becomes
            // 11 22 33 44 55 66 77 00.
            case 2:
                if (response.length != 1) {
                    byte[] ek = new byte[8];
                    byte[] rndB = new byte[8];
                    System.arraycopy(response, 1, rndB, 0, 8);
                    desfireDES_CbcDe(rndB, this.sessionKey, ek);
                    System.arraycopy(ek, 1, rndB, 0, 7);
                    rndB[7] = ek[0];
                    byte[] rndA = new byte[16];
                    byte[] esm = new byte[16];
                    // A fresh challenge is drawn for every attempt and kept in the field so case 3
                    // can check it. The 16-byte block is the challenge followed by the rotated
                    // card value.
                    challengeRandom.nextBytes(this.challenge);
                    System.arraycopy(this.challenge, 0, rndA, 0, 8);
                    System.arraycopy(rndB, 0, rndA, 8, 8);
                    // Passing 16 bytes through desfireDES_CbcDe chains the second block with the
                    // first block's result before the whole block is sent with cmdAF.
                    desfireDES_CbcDe(rndA, this.sessionKey, esm);
                    cmdAF(esm);
                    // The state advances only after the send, so the reply to this cmdAF is
                    // handled by case 3.
                    this.authState = AuthState.DESFIRE_AUTHENTICATION_STEP2;
                    return;
                }
                return;
            // STEP2 reply: bytes 1..8 decrypt to the reader's challenge rotated left. Rotating
            // right by one, which moves the last byte to the front, must therefore reproduce
            // challenge exactly.
            case 3:
                if (response.length != 1) {
                    byte[] stemp = new byte[8];
                    byte[] rndA2 = new byte[8];
                    System.arraycopy(response, 1, stemp, 0, 8);
                    desfireDES_CbcDe(stemp, this.sessionKey, stemp);
                    System.arraycopy(stemp, 0, rndA2, 1, 7);
                    rndA2[0] = stemp[7];
                    while (true) {
                        if (i < 8) {
                            // The first differing byte ends the attempt: the key is dropped and
                            // the state returns to NONE, so desfire_authentication must be called
                            // again with a key.
                            if (rndA2[i] != this.challenge[i]) {
                                this.sessionKey = null;
                                this.authState = AuthState.DESFIRE_AUTHENTICATION_NONE;
                                return;
                            }
                            i++;
                        } else {
                            // The card answered our challenge: authenticated.
                            this.authState = AuthState.DESFIRE_AUTHENTICATION_STEP4;
                            return;
                        }
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public void appendRecord(byte fileNo, byte[] data) {
        transmitApdu(appendRecord_native(fileNo, data));
    }

    /**
     * After the native call, the frame is overwritten from offset 4 with data, so the frame must
     * be at least 4 + data.length bytes long. accessRights is passed as the native fileNo
     * argument.
     */
    public void changeFilesettings(byte accessRights, byte[] data) {
        byte[] d_temp = changeFilesettings_native(accessRights, data);
        System.arraycopy(data, 0, d_temp, 4, data.length);
        transmitApdu(d_temp);
    }

    public void changeKey(byte keyNo, byte[] data) {
        transmitApdu(changeKey_native(keyNo, data));
    }

    public void changeKeySettings(byte[] data) {
        transmitApdu(changeKeySettings_native(data));
    }

    public void cmdAF(byte[] data) {
        transmitApdu(cmdAF_native(data));
    }

    public void createApplication(byte appNo, byte keySettings, byte[] data) {
        transmitApdu(createApplication_native(appNo, keySettings, data));
    }

    public void createBackupDataFile(byte accessRights, byte commMode, byte[] keySettings, byte[] data) {
        transmitApdu(createBackupDataFile_native(accessRights, commMode, keySettings, data));
    }

    public void createCyclicRecordFile(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize) {
        transmitApdu(createCyclicRecordFile_native(fileNo, commMode, accessRigths, fileSize));
    }

    public void createLinearRecordFile(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize) {
        transmitApdu(createLinearRecordFile_native(fileNo, commMode, accessRigths, fileSize));
    }

    public void createStdDataFile(byte fileNo, byte commMode, byte[] accessRigths, byte[] fileSize) {
        transmitApdu(createStdDataFile_native(fileNo, commMode, accessRigths, fileSize));
    }

    public void createValueFile(byte fileNo, byte commMode, byte[] accessRigths, byte[] lower) {
        transmitApdu(createValueFile_native(fileNo, commMode, accessRigths, lower));
    }

    /**
     * As in debit and limitCredit, the first argument goes to the native fileNo parameter.
     */
    public void credit(byte accessRights, byte[] value) {
        transmitApdu(credit_native(accessRights, value));
    }

    public void creditForLoad(byte[] seriver, byte[] credit, byte[] merchantNo) {
        transmitApdu(creditForLoad_native(seriver, credit, merchantNo));
    }

    /**
     * Runs whole 8-byte blocks through UHL_DES, using mode 3 for a 16-byte key and mode 1
     * otherwise, and writes block n to output[8n..8n+7].
     */
    public void dea_decrypt(byte[] input, byte[] Key, byte[] output) {
        int keylen = Key.length;
        int mode = 3;
        byte[] in = new byte[8];
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            in[i] = -1;
            out[i] = -1;
        }
        int len = input.length;
        for (int block = 0; block < len / 8; block++) {
            System.arraycopy(input, block << 3, in, 0, 8);
            if (keylen == 16) {
                UHL_DES(3, out, in, Key);
            } else {
                UHL_DES(1, out, in, Key);
            }
            System.arraycopy(out, 0, output, block << 3, 8);
        }
        // in is cleared so that a partial tail is padded with zeros after its 0x80 marker.
        for (int i = 0; i < 8; i++) {
            in[i] = 0;
        }
        int tail = len & 7;
        if (tail != 0) {
            System.arraycopy(input, (len / 8) << 3, in, 0, tail);
            // Byte.MIN_VALUE is 0x80, the marker placed right after the last data byte. For
            // example, a 12-byte input gives tail 4, so in becomes bytes 8..11, then 80, 00, 00,
            // 00.
            in[tail] = Byte.MIN_VALUE;
            if (keylen != 16) {
                mode = 1;
            }
            UHL_DES(mode, out, in, Key);
            return;
        }
        // Runs only when the length is a multiple of 8, copying the last block's result into
        // output[0..7]. For the single 8-byte blocks that desfireDES_CbcDe passes in, that is the
        // block just written.
        System.arraycopy(out, 0, output, 0, 8);
    }

    /**
     * Computes a chained MAC over Data with K, the first 8 bytes of Key, and writes it to ICV.
     * input supplies the 8-byte starting value XORed into Data's first block, which changes the
     * caller's Data array.
     */
    public void dea_mac(byte[] input, byte[] Data, byte[] Key, byte[] ICV) {
        byte[] in = new byte[8];
        byte[] out = new byte[8];
        byte[] K = new byte[8];
        byte[] Kp = new byte[16];
        System.arraycopy(Key, 0, K, 0, 8);
        // The byte cast keeps only the low 8 bits of Data.length. For example, 20 bytes gives
        // blocks 3 and left_bytes 4, so bytes 16..19 go into in, and two full blocks are chained
        // below.
        byte in_len = (byte) Data.length;
        byte blocks = (byte) ((in_len >> 3) + 1);
        byte left_bytes = (byte) (in_len & 7);
        for (int i = 0; i < 8; i = (byte) (i + 1)) {
            in[i] = 0;
            out[i] = 0;
        }
        if (left_bytes > 0) {
            System.arraycopy(Data, in_len & 248, in, 0, left_bytes);
        }
        // The 0x80 pad is added only when ICV[0] has its top bit clear. With left_bytes 0 the pad
        // goes in in[0], so the final block is pure padding.
        if ((ICV[0] & 128) == 0) {
            in[left_bytes] = Byte.MIN_VALUE;
        }
        byte icv_len = (byte) ICV.length;
        byte[] temp = new byte[8];
        if (blocks > 1) {
            for (int i = 0; i < 8; i++) {
                Data[i] = (byte) (Data[i] ^ input[i]);
            }
            // Each full block is XORed into the running value and encrypted with UHL_DES mode 0
            // under K, and the result feeds the next block.
            for (int block = 0; block < blocks - 1; block = (byte) (block + 1)) {
                System.arraycopy(Data, block * 8, temp, 0, 8);
                for (int j = 0; j < 8; j = (byte) (j + 1)) {
                    out[j] = (byte) (out[j] ^ temp[j]);
                }
                UHL_DES(0, out, out, K);
            }
        }
        // When bit 0x40 of ICV's length is set, the padded last block is copied into out and no
        // final encryption runs, so ICV receives that block unchanged.
        if ((icv_len & 64) != 0) {
            System.arraycopy(in, 0, out, 0, 8);
        } else {
            for (int i = 0; i < 8; i = (byte) (i + 1)) {
                out[i] = (byte) (out[i] ^ in[i]);
            }
            // A key of 8 bytes or fewer finishes with mode 0 under K. A longer key finishes with
            // mode 2 under its first 16 bytes, so such keys need at least 16 bytes.
            if (Key.length <= 8) {
                UHL_DES(0, in, out, K);
            } else {
                System.arraycopy(Key, 0, Kp, 0, 16);
                UHL_DES(2, in, out, Kp);
            }
        }
        // An 8-byte ICV receives all 8 result bytes, and any other length receives the first 4, so
        // ICV must hold at least 4 bytes.
        System.arraycopy(in, 0, ICV, 0, ICV.length != 8 ? 4 : (byte) ICV.length);
    }

    public void debit(byte accessRights, byte[] value) {
        transmitApdu(debit_native(accessRights, value));
    }

    public void debitForCappPurchase(byte[] serial, byte[] debit, byte[] merchantNo, byte[] location) {
        transmitApdu(debitForCappPurchase_native(serial, debit, merchantNo, location));
    }

    public void debitForPurchaseCashWithdraw(byte[] serial, byte[] debit, byte[] merchantNo, byte[] location) {
        transmitApdu(debitForPurchaseCashWithdraw_native(serial, debit, merchantNo, location));
    }

    public void deleteApplication(byte[] appId) {
        transmitApdu(deleteApplication_native(appId));
    }

    /**
     * Processes whole 8-byte blocks only. Each block is XORed with the previous result (zeros for
     * the first) and then run through dea_decrypt, so Out1 = dea_decrypt(In1 XOR Out0). Trailing
     * bytes are ignored. In and Out may be the same array because each block is copied out before
     * Out is written.
     */
    public void desfireDES_CbcDe(byte[] In, byte[] Key, byte[] Out) {
        byte[] block = new byte[8];
        byte[] chain = new byte[8];
        int l = In.length / 8;
        for (int i = 0; i < l; i++) {
            System.arraycopy(In, i << 3, block, 0, 8);
            Xor8Bytes(block, 0, chain, 0);
            dea_decrypt(block, Key, block);
            System.arraycopy(block, 0, Out, i << 3, 8);
            System.arraycopy(block, 0, chain, 0, 8);
        }
    }

    /**
     * Starts authentication with key number KeyID. sessionKey and STEP1 are set before sending so
     * that handleAuthResponse's STEP1 branch picks up the card's reply.
     */
    public void desfire_authentication(byte KeyID, byte[] key) {
        this.sessionKey = key;
        this.authState = AuthState.DESFIRE_AUTHENTICATION_STEP1;
        transmitApdu(new byte[]{0, 2, (byte) 10, KeyID});
    }

    /**
     * Whole 8-byte blocks of the native result are transformed in place with UHL_DES mode 2 under
     * the field encryptionKey, so requestApduTransferMode must have loaded that key. A trailing
     * partial block stays as the native code returned it.
     */
    public byte[] encryptData(byte[] data, byte[] key) {
        byte[] encrypted = encryptData_native(data);
        byte[] t = new byte[8];
        for (int i = 0; i < encrypted.length / 8; i++) {
            System.arraycopy(encrypted, i << 3, t, 0, 8);
            UHL_DES(2, t, t, this.encryptionKey);
            System.arraycopy(t, 0, encrypted, i << 3, 8);
        }
        return encrypted;
    }

    public void generateAC(byte type, byte[] data) {
        transmitApdu(generateAC_native(type, data));
    }

    public void getBalance(byte fileNo) {
        transmitApdu(getBalance_native(fileNo));
    }

    public void getChallenge(byte recNo) {
        transmitApdu(getChallenge_native(recNo));
    }

    public void getData(short tag) {
        transmitApdu(getData_native(tag));
    }

    public void getProcessingOption(byte[] data) {
        transmitApdu(getProcessingOption_native(data));
    }

    public void getTransProve(int tag) {
        transmitApdu(getTransProve_native(tag));
    }

    public void initializeForCappPurchase(byte keyInd, byte[] debit, byte[] location) {
        transmitApdu(initializeForCappPurchase_native(keyInd, debit, location));
    }

    public void initializeForLoad(byte keyInd, byte keyVer, byte[] credit, byte[] location) {
        transmitApdu(initializeForLoad_native(keyInd, keyVer, credit, location));
    }

    public void initializeForPurchase(byte keyInd, byte keyVer, byte[] debit, byte[] location) {
        transmitApdu(initializeForPurchase_native(keyInd, keyVer, debit, location));
    }

    public void limitCredit(byte accessRights, byte[] value) {
        transmitApdu(limitCredit_native(accessRights, value));
    }

    public void pboc_ExternalAuthenticate(byte[] data) {
        transmitApdu(pboc_ExternalAuthenticate_native(data));
    }

    public void pboc_InternalAuthenticate(byte[] data) {
        transmitApdu(pboc_InternalAuthenticate_native(data));
    }

    public void pboc_UpdateCappDataCache(byte len, byte[] value) {
        transmitApdu(pboc_UpdateCappDataCache_native(len, value));
    }

    public void putData(short tag, byte[] data) {
        transmitApdu(putData_native(tag, data));
    }

    public void readBinary(byte sfi, short offset, byte len) {
        transmitApdu(readBinary_native(sfi, offset, len));
    }

    public void readCappData(byte accessRights, byte[] data) {
        transmitApdu(readCappData_native(accessRights, data));
    }

    public void readData(byte fileNo, byte[] offset, byte[] size) {
        transmitApdu(readData_native(fileNo, offset, size));
    }

    /**
     * This overload is chosen when three bytes are passed, rather than the byte[] form below. Its
     * arguments go to the native fileNo, recNoIn2 and len in that order.
     */
    public void readRecord(byte offset, byte i, byte len) {
        transmitApdu(readRecord_native(offset, i, len));
    }

    public void readRecord(byte fileNo, byte[] offset, byte[] size) {
        transmitApdu(readRecord_native(fileNo, offset, size));
    }

    /**
     * The mode applies from the next transmitApdu onward. Only the first 16 bytes of key are
     * copied into encryptionKey, so key must have at least 16 bytes or arraycopy throws.
     */
    public void requestApduTransferMode(TransferMode tm, byte[] key) {
        this.transferMode = tm;
        System.arraycopy(key, 0, this.encryptionKey, 0, 16);
    }

    public void requestDeviceAuth() {
        // Without a connection, the callback receives null at once and nothing is sent or armed.
        if (this.connectionState == 0) {
            Log.w("Device not connected", "disconnected");
            this.authCallback.onReceiveDeviceAuth((byte[]) null);
            return;
        }
        // The flag is set before transmitApdu so that this frame, and only this frame, is routed
        // through sendEncryptedApdu.
        this.awaitingDeviceAuth = true;
        // This local array shadows the challenge field, leaving the authentication challenge
        // untouched. The first two bytes give the count of bytes that follow: 15 total minus 2 is
        // 13, the same framing sendMifareCmd uses.
        byte[] challenge = new byte[(8 + 7)];
        challenge[0] = 0;
        challenge[1] = 13;
        challenge[2] = -1;
        challenge[3] = 1;
        challenge[4] = 0;
        challenge[5] = 0;
        challenge[6] = 8;
        byte[] nonce = new byte[8];
        challengeRandom.nextBytes(nonce);
        System.arraycopy(nonce, 0, challenge, 7, 8);
        transmitApdu(challenge);
    }

    public void selectApplication(byte[] appId) {
        transmitApdu(selectApplication_native(appId));
    }

    public void selectFileByFID(byte[] key) {
        transmitApdu(selectFileByFID_native(key));
    }

    public void selectFilebyAID(byte[] aid) {
        transmitApdu(selectFileByAID_native(aid));
    }

    /**
     * Sends a fixed 21-byte frame. Bytes 0..1 give 19, the count of bytes after them, and unset
     * bytes stay 0.
     */
    public void selectFilebyPPSE() {
        byte[] command = new byte[21];
        command[1] = 19;
        command[3] = -92;
        command[4] = 4;
        command[6] = 14;
        command[7] = 50;
        command[8] = 80;
        command[9] = 65;
        command[10] = 89;
        command[11] = 46;
        command[12] = 83;
        command[13] = 89;
        command[14] = 83;
        command[15] = 46;
        command[16] = 68;
        command[17] = 68;
        command[18] = 70;
        command[19] = 48;
        command[20] = 49;
        transmitApdu(command);
    }

    public void sendApduCmd(byte[] apdu) {
        transmitApdu(sendApduCmd_native(apdu));
    }

    /**
     * Builds the frame directly: bytes 0..1 are buffer.length + 5 in big-endian order, and byte 6
     * is buffer.length. For example, a 16-byte buffer gives 23 bytes with 00 15 at the front and
     * 10 at byte 6. A null buffer sends the 7-byte header with length 5 and data length 0.
     */
    public void sendMifareCmd(byte KeyType, byte SectorBlockindex, byte[] buffer) {
        byte[] In;
        if (buffer == null) {
            In = new byte[7];
            In[0] = 0;
            In[1] = 5;
            In[2] = -1;
            In[3] = 0;
            In[4] = KeyType;
            In[5] = SectorBlockindex;
            In[6] = 0;
        } else {
            In = new byte[(buffer.length + 7)];
            In[0] = (byte) ((buffer.length + 5) >> 8);
            In[1] = (byte) (buffer.length + 5);
            In[2] = -1;
            In[3] = 0;
            In[4] = KeyType;
            In[5] = SectorBlockindex;
            In[6] = (byte) buffer.length;
            System.arraycopy(buffer, 0, In, 7, buffer.length);
        }
        transmitApdu(In);
    }

    public void sendOneByteCmd(byte cmd) {
        byte[] command = sendOneByteCmd_native(cmd);
        // 106 is 0x6A. The state is set before sending so it is already in place when the reply
        // reaches handleAuthResponse, where GETAPPID_STEP1 falls to the default branch.
        if (cmd == 106) {
            this.authState = AuthState.DESFIRE_GETAPPID_STEP1;
        }
        transmitApdu(command);
    }

    public void sendTwoBytesCmd(byte cmd_b1, byte cmd_b2) {
        transmitApdu(sendTwoBytesCmd_native(cmd_b1, cmd_b2));
    }

    public void updateBinary(byte sfi, short offset, byte[] data) {
        transmitApdu(updateBinary_native(sfi, offset, data));
    }

    public void updateCappDataCache(byte logicFile, byte len, byte[] data) {
        transmitApdu(updateCappDataCache_native(logicFile, len, data));
    }

    public void updateRecord(byte fileNo, byte offset, byte[] data) {
        transmitApdu(updateRecord_native(fileNo, offset, data));
    }

    public void writeData(byte fileNo, byte[] offset, byte[] size, byte[] dt) {
        transmitApdu(writeData_native(fileNo, offset, size, dt));
    }

    public void writeRecord(byte fileNo, byte[] offset, byte[] size, byte[] dt) {
        transmitApdu(writeRecord_native(fileNo, offset, size, dt));
    }

    /**
     * XORs data[1] through data[left], skipping data[0], and returns 0 when left is 0 or less. For
     * example, {00, 02, 0A, 01} with left 3 gives 02 ^ 0A ^ 01 = 09. left must be less than
     * data.length.
     */
    public byte xordata(byte[] data, int left) {
        short i = 0;
        byte result = 0;
        while (true) {
            byte current = result;
            if (i >= left) {
                return current;
            }
            result = (byte) (current ^ data[i + 1]);
            i = (short) (i + 1);
        }
    }
}
