// Files of the replacement backend: uploads kept in memory and served back, and plain generated
// pictures for the seed's image paths (a coloured tile per path, so lists show distinct images).
package plotserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Media {

	private Media() {
	}

	/** Stores an upload and returns its server path (/img/ufiles/…). */
	static String store(Db db, PlotServer.Upload f) {
		String ext = f.filename != null && f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : "";
		String path = "/img/ufiles/" + java.time.LocalDate.now() + "/" + java.util.UUID.randomUUID().toString().replace("-", "") + ext;
		db.files.put(path, f.data);
		db.fileTypes.put(path, f.type == null ? "application/octet-stream" : f.type);
		PlotServer.log("stored upload " + f.filename + " (" + f.data.length + "b) at " + path);
		return path;
	}

	static PlotServer.Raw serve(Db db, String path) throws IOException {
		byte[] b = db.files.get(path);
		if (b != null) {
			return new PlotServer.Raw(200, db.fileTypes.get(path), b);
		}
		if (!path.startsWith("/img/seed/")) {
			return new PlotServer.Raw(404, "text/plain", "not found".getBytes());
		}
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int h = path.hashCode();
		g.setColor(new Color(0x60 + (h & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x60 + ((h >> 16) & 0x7f)));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillOval(55, 35, 50, 50);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new PlotServer.Raw(200, "image/png", out.toByteArray());
	}
}
