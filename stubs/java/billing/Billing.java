// Stand-in for the payment service (Alipay) the recharge screen pays through: no payment can be made here,
// so every order is answered unpaid and nothing is ever credited through it.
package billing;

public class Billing {

    /**
     * Asks the payment service to charge fen (hundredths of a yuan) for subject; true only once it is paid.
     */
    public static boolean pay(String subject, int fen) {
        return false;
    }
}
