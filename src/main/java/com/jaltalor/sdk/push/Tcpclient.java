/*
 * Keeps a long-lived TCP connection to a push server open, sending keepalive frames and reading
 * framed messages one byte at a time. MPusherTcpClientHandle is the outer loop: it reconnects
 * while Closed is set, then hands control to HandleMsgSendRecv, which returns -1 on any error so
 * the outer loop closes the socket, waits five seconds and reconnects, or returns 0 once State
 * becomes StateStop. Each incoming frame is a 27-byte big-endian header, parsed by ParseMsgHeader
 * into the Parse* fields, followed by ParseBodyLength body bytes. Receive progress is shared
 * between the two loops through RecvBuffer, RecvBytes and RecvDone. Push frames are acknowledged
 * with SendPushReply and passed to the subclass through TcpClientPushMsgHandler, once per session
 * id.
 */
package com.jaltalor.sdk.push;

import android.content.Context;
import android.util.Log;

import com.jaltalor.sdk.util.LogUtil;
import com.jaltalor.sdk.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class Tcpclient {

	/**
	 * Used as both the connect timeout and the read timeout (SO_TIMEOUT); a read timeout only
	 * loops back so the keepalive and State checks can run.
	 */
	final static int NetworkTimeout = 5; // network recv timeout(seconds)
	final static int KeepaliveTimeval = 30; // network send keepalive packet
											// interval(seconds)
	final static int HeaderLength = 27;
	/**
	 * One buffer holds a whole frame, header plus body, so the largest body ParseMsgHeader accepts
	 * is 2048 - 27 = 2021 bytes.
	 */
	final static int RecvBufferLength = 2048;

	public int ServerPort;
	public String ServerIp;

	public Socket Sock;
	public InputStream In;
	public OutputStream Out;

	/**
	 * Number of bytes of the current frame stored so far; reset to 0 when a frame completes and
	 * after a reconnect.
	 */
	public int RecvBytes;
	public byte[] RecvBuffer;
	public boolean RecvDone;
	/**
	 * While true, the outer loop opens a new socket before receiving; it starts true so the first
	 * pass connects.
	 */
	public boolean Closed;
	/**
	 * Unix seconds of the last keepalive sent; 0 forces a keepalive on the first pass after
	 * connecting.
	 */
	public long KeepaliveTimeLast;
	public int UID;
	public long key;
	public Context mContext;

	public byte PhoneType;

	public byte ParseVersion;
	public byte ParseMode;
	public byte ParseMessageId;
	public int ParseKey;
	public int ParseFrom;
	public int ParseTo;
	public int ParseSession;
	public int ParseExpire;
	public int ParseBodyLength;
	public byte[] ParseBody;

	/**
	 * State is only compared with StateStop, so any other value keeps both loops running.
	 */
	public final static int StateStop = 1;
	public final static int StateStart = 0;

	public int State;

	public abstract void TcpClientPushMsgHandler(String msg);

	public long CurrentTimeUnix() {
		return System.currentTimeMillis() / 1000;
	}

	public int getSessionID() {
		Random random = new Random();
		// nextInt(9999999) yields 0..9999998; taking it modulo 9999900 folds the top 99 values
		// back onto 0..98, and adding 100 gives an id in 100..9999999.
		return (random.nextInt(9999999) % (9999999 - 99)) + 100;
	}

	public void SendKeepalive() throws IOException,
			java.net.SocketTimeoutException {
		List<byte[]> buflist = new ArrayList<byte[]>();
		// The empty array adds no bytes, so the frame is 24 bytes: key, UID twice, session id, the
		// value 60 and a zero body length, each as 4 big-endian bytes, and no body.
		buflist.add(new byte[] {});
		buflist.add(uintToBytes(key));
		buflist.add(uintToBytes(UID));
		buflist.add(uintToBytes(UID));
		int Session = getSessionID();
		buflist.add(uintToBytes(Session));
		buflist.add(uintToBytes(60));
		buflist.add(uintToBytes(0));
		buflist.add(new byte[0]);
		Out.write(sysCopy(buflist));
		Out.flush();
	}

	/**
	 * Echoes the push's session id in the same 24-byte layout that SendKeepalive uses.
	 */
	public void SendPushReply(int Session) throws IOException,
			java.net.SocketTimeoutException {
		List<byte[]> buflist = new ArrayList<byte[]>();
		buflist.add(new byte[] {});
		buflist.add(uintToBytes(key));
		buflist.add(uintToBytes(UID));
		buflist.add(uintToBytes(UID));
		buflist.add(uintToBytes(Session));
		System.out.println("push reply sessionid:" + Session);
		buflist.add(uintToBytes(60));
		buflist.add(uintToBytes(0));
		buflist.add(new byte[0]);
		Out.write(sysCopy(buflist));
		Out.flush();
	}

	/**
	 * Concatenates the arrays in list order, with one pass to size the result and one to copy; an
	 * empty list gives an empty array.
	 */
	public static byte[] sysCopy(List<byte[]> srcArrays) {
		int len = 0;
		for (byte[] srcArray : srcArrays) {
			len += srcArray.length;
		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray : srcArrays) {
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}

	/**
	 * Byte 0 is the version and must be 2, byte 1 the mode and byte 2 the message id, followed by
	 * six big-endian 4-byte fields at offsets 3, 7, 11, 15, 19 and 23 (key, from, to, session,
	 * expire, body length). Returns -1 for a bad version or length, otherwise 0, and leaves the
	 * values in the Parse* fields.
	 */
	public int ParseMsgHeader(byte[] h) {
		System.out.println("" + h[0]);
		System.out.println("" + h[1]);
		System.out.println("" + h[2]);
		System.out.println("" + h[3]);
		System.out.println("" + h[4]);

		ParseVersion = h[0];
		if (ParseVersion != 2) {
			System.out.println("version error:" + ParseVersion);
			return -1;
		}
		System.out.println("version:" + ParseVersion);

		ParseMode = h[1];
		System.out.println("Mode:" + ParseMode);

		ParseMessageId = h[2];
		System.out.println("MessageId:" + ParseMessageId);

		// One scratch array serves every field; each arraycopy overwrites all four bytes.
		byte[] b = new byte[4];
		System.arraycopy(h, 3, b, 0, 4);
		ParseKey = (int) bytesToUint(b);
		System.out.println("Key:" + ParseKey);

		System.arraycopy(h, 7, b, 0, 4);
		ParseFrom = (int) bytesToUint(b);
		System.out.println("From:" + ParseFrom);

		System.arraycopy(h, 11, b, 0, 4);
		ParseTo = (int) bytesToUint(b);
		System.out.println("" + ParseTo);

		System.arraycopy(h, 15, b, 0, 4);
		ParseSession = (int) bytesToUint(b);
		System.out.println("Session:" + ParseSession);

		System.arraycopy(h, 19, b, 0, 4);
		ParseExpire = (int) bytesToUint(b);
		System.out.println("Expire:" + ParseExpire);

		System.arraycopy(h, 23, b, 0, 4);
		// The int cast turns lengths of 2^31 and above negative, and the check below rejects those
		// along with anything over 2021.
		ParseBodyLength = (int) bytesToUint(b);
		System.out.println("BodyLength:" + ParseBodyLength);
		if (ParseBodyLength < 0
				|| ParseBodyLength > RecvBufferLength - HeaderLength) {
			System.out.println("body length error:" + ParseBodyLength);
			return -1;
		}

		return 0;
	}

	/**
	 * Big-endian, e.g. {0x00,0x00,0x01,0x02} gives 258; masking with 0xff stops each byte from
	 * being sign-extended.
	 */
	public static int bytesToInt(byte[] bArray) {
		int iOutcome = 0;
		byte bLoop;
		int bit = 0x00ff;
		for (int i = 0; i < 4; i++) {
			bLoop = bArray[i];
			iOutcome += (bLoop & bit) << (8 * (3 - i));
		}
		return iOutcome;
	}

	/**
	 * Same big-endian order as bytesToInt, but built in a long, so {0xFF,0xFF,0xFF,0xFF} gives
	 * 4294967295 rather than -1.
	 */
	public static long bytesToUint(byte[] b) {
		return (((long) b[3] & 0xff) | (((long) b[2] & 0xff) << 8)
				| (((long) b[1] & 0xff) << 16) | (((long) b[0] & 0xff) << 24));
	}

	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] << 8) | b[1] & 0xff));
	}

	/**
	 * Each pass sends a keepalive once 30 seconds have passed, reads one byte (blocking for up to
	 * 5 seconds) and appends it. At byte 27 it parses the header, and at 27 + body length the
	 * frame is complete. Returns -1 on an I/O error, a closed stream, a bad header or an unknown
	 * mode, and 0 only after State becomes StateStop.
	 */
	public int HandleMsgSendRecv() {
		while (State != Tcpclient.StateStop) {
			long time = CurrentTimeUnix();
			if (time - KeepaliveTimeLast >= Tcpclient.KeepaliveTimeval) {
				LogUtil.e("SendKeepalive.");
				try {
					SendKeepalive();
				} catch (java.net.SocketTimeoutException e) {
					System.out
							.println("socket timeout exception when send keepalive.");
					e.printStackTrace();
					return -1;
				} catch (IOException e) {
					System.out.println("ioexception when send keepalive.");
					e.printStackTrace();
					return -1;
				}
				KeepaliveTimeLast = CurrentTimeUnix();
			}

			// recv
			int c;
			try {
				c = In.read();

			} catch (java.net.SocketTimeoutException e) {

				System.out.println("read timeout.");
				// A timeout only means no byte arrived; continuing lets the keepalive and stop
				// checks run again.
				continue;

			} catch (IOException e) {
				System.out.println("ioexception.");
				return -1;
			}
			// read returns -1 at end of stream, meaning the server closed the connection.
			if (c == -1) {
				System.out.println("connection closed.");
				return -1;
			}

			try {
				System.out.println((byte) c + "+++++++++++");
				RecvBuffer[RecvBytes] = (byte) c;
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println(">>>>>>>>Recvbuffer" + e.toString()
						+ "<<<<<<<<<");
				continue;
			}
			RecvBytes++;

			if (RecvBytes > RecvBufferLength) {
				return -1;
			}

			// header recv done
			if (RecvBytes == HeaderLength) {
				System.out
						.println("================start======================");
				System.out.println("header recv done.");
				if (ParseMsgHeader(RecvBuffer) == -1) {
					System.out.println("ParseMsgHeader");
					return -1;
				}
			}

			// body recv done
			if (RecvBytes == HeaderLength + ParseBodyLength) {
				// RecvBytes can only equal 27 plus the body length once the header is in; a
				// zero-length body completes on the same byte as the header. Resetting RecvBytes
				// starts the next frame at offset 0.
				System.out.println("Body recv done.");
				ParseBody = new byte[ParseBodyLength];
				System.arraycopy(RecvBuffer, HeaderLength, ParseBody, 0,
						ParseBodyLength);
				RecvBytes = 0;
				RecvDone = true;
			}

			// handle
			if (RecvDone) {
				RecvDone = false;
				// keepalive reply
				if (ParseMode == 2) {
					// Mode 2 is a keepalive reply and needs no action.
					System.out.println("keepalive reply.");
					System.out.println("parseMsgType:" + 2);
					// push
				} else if (ParseMode == 7) {
					// Mode 7 is a push: it is acknowledged first, then the body is turned into a
					// String in the platform default charset and delivered only if Utils reports
					// the session id as not yet handled, so a resent push with the same session is
					// delivered once.
					LogUtil.e("push");
					System.out.println("parseMsgType:" + 3);

					try {
						SendPushReply(ParseSession);
					} catch (java.net.SocketTimeoutException e) {
						System.out.println("SendPushReply timeout.");
						e.printStackTrace();
						return -1;
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}
					System.out.println("push reply done.");
					LogUtil.e(new String(ParseBody));
					LogUtil.e(this.toString());

					boolean repeat = Utils.isHandledSession(mContext, ParseSession);
					if (!repeat) {
						TcpClientPushMsgHandler(new String(ParseBody));
						Utils.writeSessionId(mContext, ParseSession);
					}
					try {
						// Pauses receiving for two seconds after each push.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// Any other mode ends the session with -1, which forces a reconnect.
					System.out.println("msg type error:" + ParseMode
							+ "<<<<<");
					return -1;
				}
				System.out
						.println("===================end===================");
			} // end of handle msg
		}

		LogUtil.e(this.toString() + "pusher>>>>>>>stop.<<<<<<<");

		return 0;
	}

	/**
	 * Runs on the caller's thread until stopped. When Closed is set it closes any old socket,
	 * waits 5 seconds and connects with a 5-second timeout. A failure in any connect step leaves
	 * Closed true, so the next pass closes the half-open socket and waits again before retrying.
	 */
	public void MPusherTcpClientHandle() {
		int retval;
		while (State != Tcpclient.StateStop) {
			if (Closed) {
				if (Sock != null) {
					try {
						if (In != null) {
							In.close();
							In = null;
						}
						if (Out != null) {
							Out.close();
							Out = null;
						}
						Sock.close();
						Sock = null;
						System.out
								.println(">>>>>>>>>>>>>Socket close>>>>>>>>>>>");
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				}

				System.out.println(">>>>>>>>>>>>>>>new Socket<<<<<<<<<<<<<<");
				Sock = new Socket();

				try {
					System.out.println(">>>>>>>ServerIp:" + ServerIp
							+ ">>>>>>>>>>>ServerPort:" + ServerPort);
					Sock.connect(new InetSocketAddress(ServerIp, ServerPort),
							Tcpclient.NetworkTimeout * 1000);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}

				try {
					Sock.setSoTimeout(Tcpclient.NetworkTimeout * 1000);
				} catch (SocketException e) {
					e.printStackTrace();
					continue;
				}

				try {
					In = Sock.getInputStream();
					Out = Sock.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}

				System.out.println("pusher>>>>>>>>Connect done<<<<<<<<");
				Closed = false;
			}

			retval = HandleMsgSendRecv();
			if (retval == -1) {
				try {
					if (Sock != null) {
						if (In != null) {
							In.close();
							In = null;
						}
						if (Out != null) {
							Out.close();
							Out = null;
						}
						Sock.close();
						Sock = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Tells the next pass to reconnect.
				Closed = true;
				System.out.println(">>>>>>>>>>Closed=true>>>>>>>>>>>>");

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}

				// Fresh receive state, so the new connection starts a new frame and sends a
				// keepalive at once.
				RecvBytes = 0;
				RecvDone = false;
				KeepaliveTimeLast = 0;
			} else if (retval == 0) {
				// A return of 0 means a stop was requested, so the socket is closed and the loop
				// exits.
				try {
					if (In != null) {
						In.close();
						In = null;
					}
					if (Out != null) {
						Out.close();
						Out = null;
					}
					Sock.close();
					Sock = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

				System.out.println("pusher>>>>>>>>stop.<<<<<<<<");
				return;
			}

		}

		LogUtil.e("pusher>>>>>>stop.<<<<<<");
	}

	/**
	 * Starts in StateStart with Closed true, so Start connects on its first pass.
	 */
	public Tcpclient(String serverip, int port, long key, int UID, Context context) {
		this.mContext = context;
		ServerIp = serverip;
		ServerPort = port;
		this.key = key;
		this.UID = UID;
		RecvBytes = 0;
		RecvBuffer = new byte[RecvBufferLength];
		RecvDone = false;
		Closed = true;
		KeepaliveTimeLast = 0;
		State = StateStart;
		System.out.println("");
	}

	/**
	 * Blocks the calling thread for as long as the client runs.
	 */
	public void Start() {
		Log.e("", "--start-push-success--");
		MPusherTcpClientHandle();
	}


	/**
	 * Meant to be called from another thread: setting State ends both loops at their next check,
	 * and closing the socket makes a blocked read throw, so that check comes sooner.
	 */
	public void Stop() {
		State = StateStop;
		try {
			if (Sock != null) {
				if (In != null) {
					In.close();
				}
				if (Out != null) {
					Out.close();
				}
				Sock.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Big-endian, e.g. 258 gives {0,0,1,2}.
	 */
	public static byte[] intToBytes(int number) {
		byte[] b = new byte[4];
		b[3] = (byte) (number & 0xff);
		b[2] = (byte) ((number >> 8) & 0xff);
		b[1] = (byte) ((number >> 16) & 0xff);
		b[0] = (byte) ((number >> 24) & 0xff);
		return b;
	}

	public static byte[] shortToBytes(short number) {
		byte[] b = new byte[2];
		b[1] = (byte) (number & 0xff);
		b[0] = (byte) ((number >> 8) & 0xff);
		return b;
	}

	/**
	 * Writes only the low 32 bits of number, big-endian, e.g. 60 gives {0,0,0,60}; higher bits are
	 * dropped.
	 */
	public static byte[] uintToBytes(long number) {
		byte[] b = new byte[4];
		b[3] = (byte) (number & 0xff);
		b[2] = (byte) ((number >> 8) & 0xff);
		b[1] = (byte) ((number >> 16) & 0xff);
		b[0] = (byte) ((number >> 24) & 0xff);
		return b;
	}

}
