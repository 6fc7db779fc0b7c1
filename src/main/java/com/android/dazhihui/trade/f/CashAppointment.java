package com.android.dazhihui.trade.f;

/** 预约取款 of the cash-bao menu: a new withdrawal reservation (the CashBaoReserve form, id_Mark 0). */
public class CashAppointment extends CashBaoReserve {
}
