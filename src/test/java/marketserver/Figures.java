package marketserver;

import java.io.IOException;

/** For the tests: the market stand-in's own figures of a code, from its data file and clock. */
public final class Figures {
	private Figures() {
	}

	/** The last price and previous close (in price units) and the float capital. */
	public static double[] of(String code) throws IOException {
		Market mk = new Market(MarketServer.DATA);
		Market.Inst in = mk.find(code);
		double unit = Math.pow(10, in.dec);
		return new double[] { mk.quote(in).last / unit, in.prev / unit, in.cap };
	}
}
